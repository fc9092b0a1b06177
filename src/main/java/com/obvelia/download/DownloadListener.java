/*
 * Callback run on the handler's thread each time a download task's status is posted.
 */
package com.obvelia.download;

public interface DownloadListener {
	void onTaskUpdated(DownloadTask task);
}
