/*
 * MM SMS billing. The constructor sets up the static SMSPurchase with appId and appKey and starts
 * initialisation. pay orders immediately or, when the SDK object was dropped after a failed init,
 * starts init again and orders from onInitFinish. The initialized flag makes onInitFinish ignore
 * the callback from the constructor's own init and act only after pay. Billing results arrive in
 * onBillingFinish, which either reports them or falls back to tpad when channelType is 7.
 */
package com.obvelia.pay.channel;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import com.obvelia.pay.PayManager;

public final class MmsmsPayChannel extends BasePayChannel
  implements OnSMSPurchaseListener
{
  private static String appKey;
  private static String appId;
  /**
   * Shared across instances. It is set to null after a failed init so that the next pay retries
   * initialisation.
   */
  private static SMSPurchase smsPurchase = null;

  private Context context;
  private PayManager payManager;
  /**
   * True after construction. pay clears it so that a later onInitFinish goes on to place the
   * order.
   */
  private boolean initialized;
  
  public MmsmsPayChannel(PayManager payManager, Activity activity)
  {
    super(activity);

    this.payManager = payManager;
    this.context = activity;
    appId = PayManager.appId;
    appKey = PayManager.appKey;
    
    com.b.b.c(this.context, appId, DeviceHelper.getInstance(activity).getChannel());
    this.initialized = true;
    try {
      smsPurchase = SMSPurchase.getInstance();
      smsPurchase.setAppInfo(appId, appKey, 2);

      smsPurchase.smsInit(activity, this);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void pay(PayCallback payCallback)
  {
    callback = payCallback;
    // Cleared before the SDK calls so that the init callback triggered below is acted on.
    this.initialized = false;
    try {
      if (smsPurchase == null) {
        smsPurchase = SMSPurchase.getInstance();
        smsPurchase.setAppInfo(appId, appKey, 2);
        smsPurchase.smsInit(this.context, this);
      } else {
        // The order code is appId followed by payReserved1; for an item whose payReserved1 is
        // "08", "08" is appended to appId.
        smsPurchase.smsOrder(this.context, PayManager.appId + PayManager.currentItem.payReserved1, this);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public final void onBillingFinish(int code, HashMap map)
  {
    // Success requires code 1001 or 1214 and a non-null map. The same code with a null map is
    // treated as a failure.
    if (((code == 1001) || (code == 1214)) && (map != null)) {
      // 计费成功了
      notifyResult(true, "success_mmsms");
    } else {
    	// With channelType 7 the failure code becomes the tpad status, for example "1201" for code
    	// 1201, and tpad reports the final result.
    	if (PayChannelType.channelType == 7) {
            // 失败时改用tpad计费
            payManager.payByChannel(1, code + "", MmsmsPayChannel.callback);
    	} else {
    		notifyResult(false, "error_mmsms_" + code);
    	}
    }
  }

  @Override
  public final void onInitFinish(int code)
  {
    // Code 1000 proceeds to the order. Any other code drops the SDK object, so the next pay
    // reinitialises it, and reports a failure such as "error_mmsms_1100".
    if (!this.initialized)
      if (code == 1000) {
        smsPurchase.smsOrder(this.context, PayManager.appId + PayManager.currentItem.payReserved1, this);
      } else {
        smsPurchase = null;
        notifyResult(false, "error_mmsms_" + code);
      }
  }
}
