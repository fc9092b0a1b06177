/*
 * A TimerTask whose every run only calls worker.notifyHandler, so a repeating Timer schedule
 * becomes periodic progress reports.
 */
package com.obvelia.download;

import java.util.TimerTask;

/**
 * Scheduled by DownloadWorker each second while bytes come in, so the listener hears progress.
 */
final class ProgressTimerTask extends TimerTask {
	private final DownloadWorker worker;

	ProgressTimerTask(DownloadWorker worker) {
		this.worker = worker;
	}

	@Override
	public final void run() {
		worker.notifyHandler();
	}
}
