package com.obvelia.jar.pay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the TPAD billing SDK, which is not rebuilt here: it charges nothing and answers
 * every pay unpaid (2001) through the listener, or paid (2000) once a test sets paid.
 */
public class TPADPaySDK {
	/** Set by a test alone. */
	public static boolean paid;

	private final BillingListener listener;

	public TPADPaySDK(Activity activity, BillingListener listener, String appId, String appKey, String fm) {
		this.listener = listener;
	}

	public void pay(String billCode, String price) {
		Log.i("TPADPaySDK", "pay " + billCode + " " + price);
		listener.onBillingResult(paid ? 2000 : 2001, new Bundle());
	}
}
