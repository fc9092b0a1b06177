/*
 * Entry activity. onCreate stores itself in a static field, hands itself to NativeCallJava and
 * builds the PayManager that startPay later uses. This lets static calls from the engine reach a
 * live activity.
 */
package com.obvelia.jsdx;

import android.app.Activity;
import android.os.Bundle;

import com.mm.jni.NativeCallJava;
import com.mm.jni.NativeInterface;
import com.obvelia.pay.PayManager;
import com.obvelia.pay.channel.PayCallback;
import com.obvelia.pay.channel.PayItem;

/**
 * The game's start. The native engine calls NativeCallJava, which pays through startPay.
 */
public class GameActivity extends Activity {
	private static GameActivity sInstance;

	private PayManager payManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// startPay reads this static field, so it must not run before onCreate has set it.
		sInstance = this;
		NativeCallJava.init(this);
		payManager = new PayManager(this);
	}

	/**
	 * id is a PayId ordinal; its item is the PayItem with id id+1. The result goes back to the
	 * engine as NativeInterface.payResult.
	 */
	public static void startPay(final int id) {
		// The pay is posted to the UI thread, so startPay returns before any result exists.
		sInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PayManager pm = sInstance.payManager;
				// For id 0 the PayItem with id 1 is paid, while the engine still hears back with
				// the 0 it sent.
				pm.pay(pm.findItemById(id + 1), new PayCallback() {
					@Override
					public void onPaySuccess(PayItem payItem) {
						NativeInterface.payResult(id, true);
					}

					@Override
					public void onPayFailure(PayItem payItem) {
						NativeInterface.payResult(id, false);
					}
				});
			}
		});
	}
}
