package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Egame billing SDK, which is not rebuilt here: it answers every pay unpaid
 * (payFailed, -1) through the listener, or paid (paySuccess) once a test sets paid.
 */
public class EgamePay {
	/** Set by a test alone. */
	public static boolean paid;

	/**
	 * Does nothing here, whereas the Egame SDK's init sets the SDK up before any pay.
	 */
	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map params, EgamePayListener listener) {
		Log.i("EgamePay", "pay " + params.get("toolsAlias") + " " + params.get("toolsDesc"));
		if (paid) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, -1);
		}
	}
}
