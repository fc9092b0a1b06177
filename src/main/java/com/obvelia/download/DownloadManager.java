/*
 * Runs DownloadTask downloads on a thread pool and tracks them by URL. Status updates go through a
 * DownloadHandler to the listener. addTask starts a DownloadWorker for a URL not seen before. A
 * URL already present is restarted only when its task is paused or failed, and refused otherwise.
 * The task map is created lazily and accessed without locks.
 */
package com.obvelia.download;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadManager {

    private static DownloadManager instance = null;

    private ThreadPoolExecutor executor = null;

    /**
     * Keyed by task URL; stays null until the first addTask, so getTasks returns null before that.
     */
    private HashMap tasks = null;

    private Handler handler = null;

    private DownloadWorker worker = null;

    /** The listener. */
    DownloadListener listener;

    private int corePoolSize,
    			maxPoolSize,
    			keepAliveSeconds;
    
    private TimeUnit timeUnit;
    private BlockingQueue workQueue;
    private RejectedExecutionHandler rejectionHandler;

    public DownloadManager(DownloadListener listener) {
        this.handler = new DownloadHandler(this);
        this.listener = listener;
        
        corePoolSize = 5;
        maxPoolSize = 7;
        keepAliveSeconds = 30;
        timeUnit = TimeUnit.SECONDS;
        workQueue = new ArrayBlockingQueue<Runnable>(30);
        // With 5 core threads and a queue of 30, extra threads (up to 7) start only when the queue
        // is full. Once 7 run and 30 wait, the oldest queued download is discarded unrun.
        rejectionHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
        
        executor =
                new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                                       keepAliveSeconds, timeUnit,
                                       workQueue, rejectionHandler);
    }

    public final Map getTasks() {
        return tasks;
    }


    public final boolean addTask(DownloadTask task) {

        boolean success = false;

        if (tasks == null) {
            tasks = new HashMap();
        }

        if (!tasks.containsKey(task.getUrl())) {
            tasks.put(task.getUrl(), task);
            worker = new DownloadWorker(task, handler);
            executor.execute(worker);
            success = true;
        } else {
            // The stored task with this URL, which may be a different object from the argument.
            DownloadTask t = (DownloadTask) tasks.get(task.getUrl());

            switch (t.getState()) {
            case PAUSE:
            case ERROR:
                // Paused or failed: drop the old entry and start again
                String url = t.getUrl();
                if (tasks != null) {
                    DownloadTask removed = (DownloadTask) tasks.remove(url);
                    if (removed != null) {
                        removed.setState(DownloadState.INITIAL);
                    }
                }
                // The URL was just removed, so this call takes the new-URL branch and submits a
                // fresh worker for the stored task t, now INITIAL; the argument task is not used.
                addTask(t);
                success = true;
                break;
            // Any other state, such as one still running or finished, returns false and leaves the
            // existing task alone.
            default:
                break;
            }
        }

        return success;
    }
}
