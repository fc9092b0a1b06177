/*
 * Holds one download: the request (url, folder and file name, fixed at construction) and its
 * changing progress (state, message, total and downloaded byte counts, and a retry count). The
 * download code writes the progress through the setters, and the listener reads it through the
 * getters.
 */
package com.obvelia.download;

/**
 * One file to download: the worker saves it to saveDir + fileName + ".part", so saveDir ends in
 * a separator.
 */
public final class DownloadTask {
	private final String url;
	private final String saveDir;
	private final String fileName;
	/**
	 * Volatile, so a state set on one thread is seen by getState on another. The size and count
	 * fields below have no such guarantee.
	 */
	private volatile DownloadState state = DownloadState.INITIAL;
	private String message;
	/**
	 * Both sizes stay 0 until the download code sets them.
	 */
	private long totalSize;
	private long downloadedSize;
	/**
	 * Counts tries: DownloadManagerTest sets 2, sees one retry, and reads 3 at the ERROR.
	 */
	private int reloads;

	public DownloadTask(String url, String saveDir, String fileName) {
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
	}

	public final String getUrl() {
		return url;
	}

	public final String getSaveDir() {
		return saveDir;
	}

	public final String getFileName() {
		return fileName;
	}

	public final DownloadState getState() {
		return state;
	}

	public final void setState(DownloadState state) {
		this.state = state;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final long getTotalSize() {
		return totalSize;
	}

	public final void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public final long getDownloadedSize() {
		return downloadedSize;
	}

	public final void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public final int getReloads() {
		return reloads;
	}

	public final void setReloads(int reloads) {
		this.reloads = reloads;
	}
}
