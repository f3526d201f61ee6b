/*
 * Runs a task once. getStatus moves from PENDING to RUNNING on the calling thread, then to
 * FINISHED on the main thread just before the result is delivered. cancel does not stop
 * doInBackground. It only sets a flag that doInBackground may poll, that blocks later progress
 * posts, and that picks onCancelled over onPostExecute at delivery.
 */
package com.meituan.android.paybase.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A task run once in the background: doInBackground on the given executor, then onPostExecute
 * (or onCancelled, after cancel) on the main thread. onPreExecute runs on the calling thread
 * before the background work.
 */
public abstract class ModernAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    /**
     * Built on the main looper when the class loads; every callback after doInBackground is posted
     * through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile Status status = Status.PENDING;
    private final AtomicBoolean cancelled = new AtomicBoolean();

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean cancel() {
        // Only the first call returns true; any later call finds the flag already set and returns
        // false.
        return cancelled.compareAndSet(false, true);
    }

    @SafeVarargs
    public final ModernAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        // A task runs at most once: a second call throws, even after the task has FINISHED.
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = Status.RUNNING;
        onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, nothing is posted and the status stays RUNNING.
                final Result result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the callback, so getStatus read inside onPostExecute or
                        // onCancelled gives FINISHED.
                        status = Status.FINISHED;
                        if (isCancelled()) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // Once cancelled, new progress is dropped; values posted before cancel still reach
        // onProgressUpdate.
        if (!isCancelled()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }
}
