/*
 * Pays through the Unicom SDK. The constructor initialises the SDK, and pay passes payReserved2 of
 * the current item with this object as the result listener. PayResult reports flags 9 and 15 as
 * success. On channel type 8 it hands flags 2 and 3 to PayManager.payByChannel for a second
 * billing attempt, and on other types reports them as failures.
 */
package com.obvelia.pay.channel;

import android.app.Activity;

import com.unicom.dcLoader.Utils;
import com.obvelia.pay.PayManager;

/**
 * 沃商店支付
 */
public final class UnicomPayment extends BasePayChannel implements Utils.UnipayPayResultListener  {

	private Activity activity;
	private PayManager pm;
	/**
	 * PayManager.versionFlag must be a numeric string, since Integer.parseInt throws otherwise.
	 */
	public UnicomPayment(PayManager pm, Activity activity) {
		super(activity);
		this.activity = activity;
		this.pm = pm;
		//初始化
		Utils.getInstances().initSDK(activity,Integer.parseInt(PayManager.versionFlag));
	}

	/**
	 * 支付结果回调
	 */
	@Override
	public void PayResult(String result, int flag, String other) {
		// Any flag other than 9, 15, 2 or 3 produces no notifyResult call, so the callback is
		// never told. For flags 2 and 3 on channel 8, the existing callback is passed on to
		// channel 1 with the flag as text, for example "2".
		if(flag==9)
		{
			notifyResult(true, "success_wo");
			
		}else if(flag==15)
		{
			notifyResult(true, "success");
		}else if(flag==2)
		{
			if(PayChannelType.channelType == 8){ //沃商店渠道进行二次计费 
				pm.payByChannel(1,flag+"",callback);
				
			}else{
				notifyResult(false, "error_wo_"+flag);
			}
			
		}else if(flag==3)
		{
			if(PayChannelType.channelType == 8){//沃商店渠道进行二次计费
				pm.payByChannel(1,flag+"",callback);
				
			}else{
				notifyResult(false, "error_wo_"+flag);
			}
		}
	}

	/**
	 * 付款
	 */
	@Override
	public void pay(PayCallback cb) {
		this.callback = cb;
		Utils.getInstances().pay(activity, PayManager.currentItem.payReserved2, this);
	}
}
