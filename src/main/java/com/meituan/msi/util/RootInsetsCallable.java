/*
 * Wraps a read of a view's root window insets in a Callable, so the read can be submitted as a
 * task and its result collected later.
 */
package com.meituan.msi.util;

import android.view.View;

import java.util.concurrent.Callable;

public final class RootInsetsCallable implements Callable {
    public final View view;

    public RootInsetsCallable(View view) {
        this.view = view;
    }

    @Override
    public Object call() throws Exception {
        return view.getRootWindowInsets();
    }
}
