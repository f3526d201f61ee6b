package com.meituan.android.common.locate.loader;

import android.content.Context;

import androidx.loader.content.Loader;

/** The base of the locate SDK's loaders; hasStartLoading tells whether any of them has started loading. */
public abstract class BaseLoader<D> extends Loader<D> {
    public static volatile boolean hasStartLoading;

    public BaseLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        hasStartLoading = true;
        super.onStartLoading();
    }
}
