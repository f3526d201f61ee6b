package com.meituan.retail.c.android.widget.statuslayout;

import android.content.Context;

import com.meituan.retail.android.widget.statuslayout.OnRetryListener;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutBuilder;

/**
 * A StatusFrameLayout's layouts under the setter names the category pages use, each returning this
 * config; the work is StatusLayoutBuilder's.
 */
public class StatusLayoutConfig extends StatusLayoutBuilder {

    public StatusLayoutConfig(Context context) {
        super(context);
    }

    public static StatusLayoutConfig with(Context context) {
        return new StatusLayoutConfig(context);
    }

    @Override
    public StatusLayoutConfig setContentLayout(int layoutId) {
        super.setContentLayout(layoutId);
        return this;
    }

    @Override
    public StatusLayoutConfig setLoadingLayout(int layoutId) {
        super.setLoadingLayout(layoutId);
        return this;
    }

    @Override
    public StatusLayoutConfig setEmptyLayout(int layoutId) {
        super.setEmptyLayout(layoutId);
        return this;
    }

    public StatusLayoutConfig setNetFailedLayout(int layoutId) {
        setErrorLayout(layoutId);
        return this;
    }

    public StatusLayoutConfig setRetryButton(int viewId) {
        setRetryButtonId(viewId);
        return this;
    }

    @Override
    public StatusLayoutConfig setRetryListener(OnRetryListener listener) {
        super.setRetryListener(listener);
        return this;
    }

    @Override
    public StatusLayoutConfig build() {
        return this;
    }
}
