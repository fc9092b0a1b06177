/*
 * The states a DownloadTask moves through; every new task starts INITIAL.
 */
package com.obvelia.download;

public enum DownloadState {
	INITIAL, CONNECT, DOWNING, PAUSE, FINISHED, ERROR
}
