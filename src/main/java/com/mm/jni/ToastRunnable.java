/*
 * When run, shows a short or long toast; NativeCallJava.toast posts it to the UI thread, and it
 * needs sActivity from init.
 */
package com.mm.jni;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final String text;
	final boolean isLong;
	ToastRunnable(String text, boolean isLong) {
		this.text = text;
		this.isLong = isLong;
	}

	@Override
	public final void run() {
		Toast.makeText(NativeCallJava.sActivity.getApplicationContext(), text, isLong?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
	}
}
