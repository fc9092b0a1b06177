package com.obvelia.pousser.util;

import android.util.Log;

/**
 * Stand-in for the TPAD push SDK's log helper: writes to android.util.Log.
 */
public class LogUtil {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
