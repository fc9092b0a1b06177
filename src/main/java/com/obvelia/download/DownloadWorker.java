/*
 * Runs one HTTP download on a pool thread and resumes from a ".part" file by asking for the bytes
 * after those already on disk. Progress is written into the shared DownloadTask. notifyHandler
 * posts that task at connect, at the end and on error, and a ProgressTimerTask ticks each second
 * while bytes are copied. Failures while connecting, and read IOExceptions, retry through
 * handleRetry, which calls startDownload again on the same thread after a pause. Other failures
 * mark the task ERROR.
 */
package com.obvelia.download;

import android.os.Handler;

import com.obvelia.pousser.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public final class DownloadWorker implements Runnable {
	private Timer timer = null;
	private TimerTask taskTimer = null;
	private Handler handler = null;
	private DownloadTask task = null;

	DownloadWorker(DownloadTask task, Handler handler) {
		this.task = task;
		this.handler = handler;
	}

	private void startDownload() {
		// A new Timer and task are made per attempt, because cancelTimers cancels both and a
		// cancelled java.util.Timer cannot schedule again.
		timer = new Timer();
		taskTimer = new ProgressTimerTask(this);

		// saveDir is joined without a separator, so it has to end with one.
		File file = new File(task.getSaveDir() + task.getFileName() + ".part");

		long localFileSize = 0;

		if (file.exists()) {
			localFileSize = file.length();
		}

		long fileSize = task.getTotalSize();

		try {
			URL url = new URL(task.getUrl());

			task.setState(DownloadState.CONNECT);
			task.setMessage(task.getFileName() + "  Connecting!!");
			notifyHandler();

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3 * 1000);
			conn.setReadTimeout(10 * 1000);
			// For example, 4096 bytes on disk sends "bytes=4096-", and an empty or missing part
			// file sends "bytes=0-".
			conn.setRequestProperty("Range", "bytes=" + localFileSize + "-");

			int statusCode = conn.getResponseCode();

			// The total size is taken from the response only when the task has none yet; a 206
			// answer's length counts only the bytes after those on disk. An unknown length (-1)
			// goes to the retry path.
			if (fileSize == 0) {
				fileSize = conn.getContentLength();
				if (fileSize == -1) {
					throw new Exception("getContentLength : -1 !!");
				}
				if (statusCode == HttpURLConnection.HTTP_PARTIAL) {
					// For example, 4096 bytes on disk plus a 6000-byte partial body gives a total
					// of 10096.
					fileSize += localFileSize;
				}
				task.setTotalSize(fileSize);
			}

			switch (statusCode) {
			case HttpURLConnection.HTTP_OK:
				// The Range was ignored and the whole file comes, so the bytes on disk are dropped.
				file.delete();
			// HTTP_OK falls through here after the delete, so writeToFile measures 0 bytes on disk
			// and writes from the start.
			case HttpURLConnection.HTTP_PARTIAL:
				InputStream inputStream = conn.getInputStream();

				if (inputStream == null) {
					throw new Exception("Get null InputStream !!");
				}

				writeToFile(inputStream, file, fileSize);

				conn.disconnect();
				break;
			default:
				throw new Exception("Error ResponseCode : " + statusCode);
			}
		} catch (MalformedURLException e) {
			handleRetry(e);
		} catch (IOException e) {
			handleRetry(e);
		} catch (Exception e) {
			handleRetry(e);
		}
	}

	private void writeToFile(InputStream inStream, File file, long totalSize) {
		FileOutputStream fileOutputStream = null;

		// Measured again here rather than passed in, because a 200 response has just deleted the
		// file.
		long localFileSize = 0;

		if (file.exists()) {
			localFileSize = file.length();
		}

		try {
			// Progress ticks start after 1 s and repeat every 1 s until cancelTimers.
			timer.schedule(taskTimer, 1000, 1000);

			fileOutputStream = new FileOutputStream(file, true);

			byte[] byt = new byte[1024];
			int num = 0;

			task.setState(DownloadState.DOWNING);
			task.setMessage(task.getFileName() + "  Loading !!!");

			// The copy stops as soon as the task state is no longer DOWNING, and the bytes written
			// so far stay in the part file.
			while (task.getState() == DownloadState.DOWNING) {
				if ((num = inStream.read(byt)) != -1) {
					fileOutputStream.write(byt, 0, num);
					localFileSize += num;
					task.setMessage(task.getFileName() + "  Loading !!!");
					task.setDownloadedSize(localFileSize);
				} else if (localFileSize == totalSize) {
					task.setState(DownloadState.FINISHED);
					task.setMessage("Load " + task.getFileName() + " Finished !!");
					break;
				} else {
					throw new IOException(
							"Read Num = -1 !! But Size does not comply with the !!");
				}
			}

			cancelTimers();

			// Reached on FINISHED or after the state was changed, so the listener gets the final
			// state either way.
			notifyHandler();

		} catch (FileNotFoundException e) {
			cancelTimers();
			reportError(e);
		} catch (IOException e) {
			cancelTimers();
			// Read errors retry, while a file that cannot be opened and any other exception mark
			// the task ERROR.
			handleRetry(e);
		} catch (Exception e) {
			LogUtil.i("", "EXCEPTION ------------------>   " + e);
			cancelTimers();
			reportError(e);
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}

				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				reportError(e);
			}
		}

	}

	private void handleRetry(Exception e) {
		int reloads = task.getReloads();

		// The count is kept on the task, so attempts with 0, 1 or 2 earlier reloads sleep 10 s and
		// restart from the part file. The next failure reports ERROR. The pool thread stays busy
		// during the sleep.
		if (reloads < 3) {
			reloads++;
			LogUtil.i("Download", "reloads is : " + reloads);
			task.setReloads(reloads);

			cancelTimers();
			try {
				Thread.sleep(10000);
				startDownload();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		} else {
			cancelTimers();
			reportError(e);
		}

	}

	private void cancelTimers() {
		if (taskTimer != null) {
			taskTimer.cancel();
		}

		if (timer != null) {
			timer.cancel();
		}

		timer = null;
	}

	private void reportError(Exception e) {
		task.setState(DownloadState.ERROR);
		task.setMessage(e.getMessage());
		notifyHandler();
	}

	final void notifyHandler() {
		// The task object itself is sent, so the listener reads its current fields, not a
		// snapshot.
		handler.sendMessage(handler.obtainMessage(0, task));
	}

	@Override
	public final void run() {
		startDownload();
	}

}
