package android.support.v4.content;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.android.jarvis.Jarvis;

/**
 * App helper class that the shrinker placed in this package: a one-shot background task. c(params)
 * runs a (the work) on the shared executor and hands its result to c(result) on the main thread,
 * unless the task was cancelled with a(true) meanwhile.
 */
public abstract class e<Params, Progress, Result> {
    private volatile boolean cancelled;

    /** The work, run off the main thread. */
    protected abstract Result a(Params... params);

    /** Gets the work's result on the main thread. */
    protected void c(Result result) {
    }

    /** Starts the task. */
    @SafeVarargs
    public final void c(final Params... params) {
        final Handler main = new Handler(Looper.getMainLooper());
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = a(params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            c(result);
                        }
                    }
                });
            }
        });
    }

    /** Whether the task was cancelled. */
    public final boolean c() {
        return cancelled;
    }

    /** Cancels the task; its result is then dropped. */
    public final boolean a(boolean mayInterrupt) {
        boolean was = cancelled;
        cancelled = true;
        return !was;
    }
}
