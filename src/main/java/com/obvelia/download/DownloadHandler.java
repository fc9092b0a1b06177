/*
 * Takes task updates that DownloadWorker posts from pool threads and hands each task to the
 * manager's listener, if set, on this handler's looper thread.
 */
package com.obvelia.download;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {

	private DownloadManager manager = null;

	DownloadHandler(DownloadManager manager) {
		this.manager = manager;
	}

	/**
	 * Forwards task updates to the manager's listener.
	 * 
	 * @param msg
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 0 is what DownloadWorker.notifyHandler sends.
		case 0:
			if (msg.obj != null) {
				DownloadTask task = (DownloadTask) msg.obj;

				if (manager.listener != null) {
					manager.listener.onTaskUpdated(task);
				}
			}
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
