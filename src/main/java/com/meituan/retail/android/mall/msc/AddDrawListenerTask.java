/*
 * Runnable that registers a draw listener on a view when it runs, so the registration can be
 * posted to a handler instead of done at once.
 */
package com.meituan.retail.android.mall.msc;

import android.view.View;
import android.view.ViewTreeObserver;

public final class AddDrawListenerTask implements Runnable {
    public final View view;
    public final ViewTreeObserver.OnDrawListener listener;

    public AddDrawListenerTask(View view, ViewTreeObserver.OnDrawListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A null view makes the task do nothing, so the listener is never attached.
        if (view != null) {
            view.getViewTreeObserver().addOnDrawListener(listener);
        }
    }
}
