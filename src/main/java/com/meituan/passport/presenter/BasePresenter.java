package com.meituan.passport.presenter;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the view until detached. Work meant for the view is posted to the main thread and skipped
 * when the view has gone by then.
 */
public abstract class BasePresenter<V> implements Presenter<V> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public final V getView() {
        return view;
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void destroy() {
        detach();
    }

    public void onDetach() {
        detach();
    }

    public final void postToView(Runnable task) {
        MAIN.post(() -> {
            if (view != null) {
                task.run();
            }
        });
    }

    public final void runOnView(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (view != null) {
                task.run();
            }
        } else {
            postToView(task);
        }
    }
}
