/*
 * Base for background tasks that report to an optional TaskProgressTracker. The task keeps its
 * last progress message and its result, so a tracker attached later through setProgressTracker is
 * brought up to date at once.
 */
package com.bravavex.app.task.progress;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.bravavex.app.R;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步任务执行类：继承自AsyncTask类
 * 
 */
public abstract class TaskExecutors extends
        AsyncTask<Object, Object, Object> {

    /**
     * Shared pool: because the queue is unbounded, no threads beyond the 15 core threads are
     * created, so at most 15 tasks run at once and the rest wait.
     */
    public static final Executor EXECUTOR = new ThreadPoolExecutor(15, 200,
            10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private TaskProgressTracker mProgressTracker;

    private String mProgressMessage;

    private Object mResult;

    protected Resources mResources;

    public TaskExecutors(TaskProgressTracker tracker) {
        this.mProgressTracker = tracker;

    }

    public TaskExecutors(final Resources resources) {
        mResources = resources;
        mProgressMessage = mResources
                .getString(R.string.bravavex_asynctask_default_msg);
    }

    public TaskExecutors(String progressMessage) {
        mProgressMessage = progressMessage;

    }

    @Override
    protected abstract Object doInBackground(Object... params);

    @Override
    protected void onCancelled() {
        mProgressTracker = null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is stored before notifying, so a tracker attached later still sees the task
        // as finished; the tracker is then dropped.
        mResult = result;
        if (mProgressTracker != null) {
            mProgressTracker.onTaskFinished();
        }
        mProgressTracker = null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The first progress value must be a String, or this cast throws.
        mProgressMessage = (String) values[0];
        if (mProgressTracker != null) {
            mProgressTracker.onTaskProgress(mProgressMessage);
        }
    }

    public void setProgressTracker(TaskProgressTracker tracker) {
        mProgressTracker = tracker;
        if (mProgressTracker != null) {
            mProgressTracker.onTaskProgress(mProgressMessage);
            // Completion is replayed only when the stored result is non-null; a task that returned
            // null is not reported as finished again.
            if (mResult != null) {
                mProgressTracker.onTaskFinished();
            }
        }
    }

}
