package androidx.loader.content;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.android.jarvis.Jarvis;

/**
 * App helper class that the shrinker placed in this package: a one-shot background task. execute
 * runs doInBackground (the work) on the shared executor and hands its result to onPostExecute on
 * the main thread, unless the task was cancelled meanwhile.
 */
public abstract class BackgroundTask {
    private volatile boolean cancelled;

    /** The work, run off the main thread. */
    public abstract Object doInBackground(Object[] params);

    /** Gets the work's result on the main thread. */
    public void onPostExecute(Object result) {
    }

    /** Starts the task. */
    public final void execute(final Object[] params) {
        final Handler main = new Handler(Looper.getMainLooper());
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground(params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
    }

    /** Whether the task was cancelled. */
    public final boolean isCancelled() {
        return cancelled;
    }

    public final void cancel() {
        cancelled = true;
    }
}
