package androidx.loader.content;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.android.jarvis.Jarvis;

/**
 * App helper class that the shrinker placed in this package: a one-shot background task. b runs
 * a (the work) on the shared executor and hands its result to d on the main thread, unless the
 * task was cancelled meanwhile.
 */
public abstract class b_2 {
    private volatile boolean cancelled;

    /** The work, run off the main thread. */
    public abstract Object a(Object[] params);

    /** Gets the work's result on the main thread. */
    public void d(Object result) {
    }

    /** Starts the task. */
    public final void b(final Object[] params) {
        final Handler main = new Handler(Looper.getMainLooper());
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = a(params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            d(result);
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

    public final void cancel() {
        cancelled = true;
    }
}
