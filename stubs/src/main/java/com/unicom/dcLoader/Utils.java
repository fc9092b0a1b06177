package com.unicom.dcLoader;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Wo store billing SDK, which is not rebuilt here: it answers every pay unpaid
 * (flag 2) through the listener, or paid (flag 9) once a test sets paid.
 */
public class Utils {
	/** Set by a test alone. */
	public static boolean paid;

	public static Utils getInstances() {
		return new Utils();
	}

	/**
	 * Does nothing here, whereas the Unicom SDK's initSDK sets the SDK up before any pay.
	 */
	public void initSDK(Activity activity, int versionFlag) {
	}

	public void pay(Activity activity, String payCode, UnipayPayResultListener listener) {
		Log.i("Utils", "pay " + payCode);
		listener.PayResult(payCode, paid ? 9 : 2, "");
	}

	public interface UnipayPayResultListener {
		void PayResult(String result, int flag, String other);
	}
}
