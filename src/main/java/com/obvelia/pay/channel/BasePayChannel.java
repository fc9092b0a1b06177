/*
 * Base for billing channels. Each subclass stores the caller's callback in the static field and
 * reports its outcome through notifyResult, which passes the outcome to ChannelResultRunnable on
 * the UI thread.
 */
package com.obvelia.pay.channel;

import android.app.Activity;
import android.content.Context;

public abstract class BasePayChannel {
	/**
	 * Static, so fallback paths and the runnable can reach it. Each pay call on any channel
	 * replaces it.
	 */
	public static PayCallback callback;

	/**
	 * 计费点请求
	 */
	ReportTask reportTask;

	/** 计费返回结果 */
	boolean success;
	String resultCode;

	/** 计费请求的上下文 */
	Context activity;

	public BasePayChannel(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 付款，结果经 notifyResult 返回
	 */
	public abstract void pay(PayCallback cb);

	/**
	 * 在UI线程中向主界面返回结果
	 */
	protected final void notifyResult(boolean result, String code) {
		// Set before posting because the runnable reads these fields when it runs. A second result
		// arriving before then overwrites the first.
		this.success = result;
		this.resultCode = code;
		try {
			((Activity) this.activity).runOnUiThread(new ChannelResultRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
