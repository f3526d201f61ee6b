package android.support.v4.content;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.android.jarvis.Jarvis;

/**
 * App helper class that the shrinker placed in this package: a one-shot background task.
 * execute(params) runs doInBackground (the work) on the shared executor and hands its result to
 * onPostExecute on the main thread, unless the task was cancelled with cancel(true) meanwhile.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    private volatile boolean cancelled;

    /** The work, run off the main thread. */
    protected abstract Result doInBackground(Params... params);

    /** Gets the work's result on the main thread. */
    protected void onPostExecute(Result result) {
    }

    /** Starts the task. */
    @SafeVarargs
    public final void execute(final Params... params) {
        final Handler main = new Handler(Looper.getMainLooper());
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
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

    /** Cancels the task; its result is then dropped. */
    public final boolean cancel(boolean mayInterrupt) {
        boolean was = cancelled;
        cancelled = true;
        return !was;
    }
}
