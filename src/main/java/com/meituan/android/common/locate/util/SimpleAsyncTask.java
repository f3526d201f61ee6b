package com.meituan.android.common.locate.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A background task of the locate SDK: doInBackground runs on the SDK's worker threads, its result
 * goes to onPostExecute on the main thread.
 */
public abstract class SimpleAsyncTask<Params, Progress, Result> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    /** Starts the task at once on a worker thread. */
    @SafeVarargs
    public final void executeUrgently(final Params... params) {
        LocateThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
