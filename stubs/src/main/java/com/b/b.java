package com.b;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the set-up call of the MM SMS billing SDK, which is not rebuilt here: it logs what
 * it was given.
 */
public class b {
	public static void c(Context context, String appId, String channel) {
		Log.i("b", "c " + appId + " " + channel);
	}
}
