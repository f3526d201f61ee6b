/*
 * Runnable that registers a draw listener on a view when it runs. NewMainActivity posts it to the
 * decor view on API 25 and below, and a null view makes run do nothing.
 */
package com.meituan.retail.android.newhome.newmain;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PostDrawListenerTask implements Runnable {
    public final ViewTreeObserver.OnDrawListener listener;
    public final View view;

    public PostDrawListenerTask(View view, ViewTreeObserver.OnDrawListener onDrawListener) {
        this.view = view;
        this.listener = onDrawListener;
    }

    @Override
    public final void run() {
        if (this.view != null) {
            this.view.getViewTreeObserver().addOnDrawListener(this.listener);
        }
    }
}
