/*
 * Bills the current item through the TPAD SDK. The constructor sets up the SDK with codes from
 * PayManager and the fm value from NetMessage, registering this object as its listener. pay turns
 * the item price into a billing code, and the SDK reports back through onBillingResult, which
 * calls notifyResult. payWithOrderNo stores an order number first, so result messages for channel
 * types 7, 8 and 9 can include it.
 */
package com.obvelia.pay.channel;

import android.app.Activity;
import android.os.Bundle;

import com.obvelia.jar.pay.BillingListener;
import com.obvelia.jar.pay.TPADPaySDK;
import com.obvelia.pay.PayManager;

/**
 * TPAD 计费
 */
public final class TpadBillingPayment extends BasePayChannel implements BillingListener{

	private TPADPaySDK paySdk;
	/**
	 * Static, so each new instance overwrites appId and appKey for all instances.
	 */
	private static String appId;
	private static String appKey;
	private PayManager pm;
	private String orderNo;

	public TpadBillingPayment(PayManager pm,Activity activity) {
		super(activity);
		this.pm = pm;
		appId = PayManager.cpCode;
		appKey = PayManager.sequenceCode;
		paySdk = new TPADPaySDK(activity, this, appId, appKey, NetMessage.getInstance(activity).getFmValue());
	}

	@Override
	public void pay(PayCallback cb) {
		this.callback = cb;
		String payBillcode ="";
		
		String price =PayManager.currentItem.payPrice;
		
		// Maps the item price to a three-digit suffix appended to appId, e.g. price "400" sends
		// appId+"002". Any other price that is not numeric makes Integer.parseInt throw
		// NumberFormatException out of pay.
		if(price!=null){  
			if(price.equals("200")){
				payBillcode = "001";
			}else if(price.equals("400")){
				payBillcode = "002";
			}else if(price.equals("600")){
				payBillcode = "003";
			}else if(price.equals("800")){
				payBillcode = "005";
			}else if(Integer.parseInt(price)>=1000){
				payBillcode = "004";
			}else{
				payBillcode = "000";
			}
		}else{
			payBillcode = "000";	
		}

        //调用这个方法支付 
		/**
		 * 返回方法：onBillingResult
		 * 返回参数(code):2000 成功
		 */
		paySdk.pay(appId+payBillcode, PayManager.currentItem.payPrice);
	}

	/**
	 * orderNo must be set here before pay; plain pay keeps the previous value, which is null the
	 * first time, so "null" appears in the message.
	 */
	public void payWithOrderNo(PayCallback cb, String orderNo) {
		this.orderNo = orderNo;
		this.pay(cb);
	}

	/**
	 * The SDK's init code is ignored.
	 */
	@Override
	public void onInitResult(int code) {
		
	}

	@Override
	public void onBillingResult(int bilcode, Bundle bl) {
			// Code 2000 means success. The message depends on PayChannelType.channelType: for type
			// 8, code 2000 and order "A1" it is "success_wo_error_tpad_A1", and for type 8 with
			// code 3001 it is "error_wo_A1_error_tpad_3001". Any other type gives "success_tpad"
			// or "error_tpad_<code>".
			if(PayChannelType.channelType==7){//移动短信
				if(bilcode==2000){
					notifyResult(true, "success_mmsms_error_tpad_"+orderNo);
				}else {
					notifyResult(false, "error_mmsms_"+orderNo+"_error_tpad_"+bilcode);
				}
			}else if(PayChannelType.channelType==8){ //联通沃商店
				if(bilcode==2000){
					notifyResult(true, "success_wo_error_tpad_"+orderNo);
				}else {
					notifyResult(false, "error_wo_"+orderNo+"_error_tpad_"+bilcode);
				}
			}else if(PayChannelType.channelType==9){
				if(bilcode==2000){
					notifyResult(true, "success_ayx_error_tpad_"+orderNo);
				}else {
					notifyResult(false, "error_ayx_"+orderNo+"_error_tpad_"+bilcode);
				}
			}else{
				if(bilcode==2000){
					notifyResult(true, "success_tpad");
				}else {
					notifyResult(false, "error_tpad_"+bilcode);
				}
			}
	}
}
