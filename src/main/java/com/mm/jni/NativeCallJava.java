/*
 * Static entry points that forward payment, toast and analytics requests to the game activity.
 * init must run first, because toast and doLog use the stored sActivity. showPay and doLog take an
 * index into an enum's values, and reject indexes at or above its size. doLog sends that
 * constant's name as an analytics event.
 */
package com.mm.jni;

import android.os.Handler;
import android.util.Log;

import com.obvelia.jsdx.GameActivity;
import com.umeng.analytics.MobclickAgent;

public class NativeCallJava {
	private static final String TAG = "NativeCallJava";
	private static final boolean LOG_D = false;
	private static final boolean TEST_PAY = false;
	static GameActivity sActivity;
	
	private static Handler sHandler;

	
	public static void init(GameActivity c) {
		sActivity = c;
		sHandler = new Handler();
	}
	
	public static void showPay(int id, int arg1, int arg2) {
		// PayId has 20 constants, so an id of 20 or more is logged and dropped instead of reaching
		// startPay.
		if(id >= PayId.values().length) {
			Log.d(TAG, "invalid payId: "+id);
		} else {
			GameActivity.startPay(id);
		}
	}
	
	/**
	 * 调用 Java 方法显示 toast
	 * @param msg
	 * @param longer
	 */
	public static void toast(String msg, boolean longer) {
		sActivity.runOnUiThread(new ToastRunnable(msg, longer));
	}

	public static void doLog(int logId, int arg1, int arg2) {
		LogId[] logs = LogId.values();
		if(logId<logs.length) {
			Log.i(TAG, "logId :"+ logId + ", name: "+logs[logId].name());
			// The event id is the LogId constant name, so renaming a constant changes what
			// analytics records.
			MobclickAgent.onEvent(sActivity, logs[logId].name());
		} else {
			Log.i(TAG, "invalid logId: "+logId);
		}
	}
}
