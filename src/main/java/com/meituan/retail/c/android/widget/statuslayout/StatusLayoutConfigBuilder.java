package com.meituan.retail.c.android.widget.statuslayout;

import android.content.Context;

import com.meituan.retail.android.widget.statuslayout.OnStatusActionListener;

/**
 * A status frame's config under the builder name some pages use; each step returns this builder.
 */
public class StatusLayoutConfigBuilder extends StatusLayoutConfig {

    public StatusLayoutConfigBuilder(Context context) {
        super(context);
    }

    public static StatusLayoutConfigBuilder with(Context context) {
        return new StatusLayoutConfigBuilder(context);
    }

    @Override
    public StatusLayoutConfigBuilder contentLayout(int layoutId) {
        super.contentLayout(layoutId);
        return this;
    }

    @Override
    public StatusLayoutConfigBuilder loadingLayout(int layoutId) {
        super.loadingLayout(layoutId);
        return this;
    }

    @Override
    public StatusLayoutConfigBuilder emptyLayout(int layoutId) {
        super.emptyLayout(layoutId);
        return this;
    }

    @Override
    public StatusLayoutConfigBuilder errorLayout(int layoutId) {
        super.errorLayout(layoutId);
        return this;
    }

    @Override
    public StatusLayoutConfigBuilder retryViewId(int viewId) {
        super.retryViewId(viewId);
        return this;
    }

    /** The failed layout's view that shows the failure's message. */
    public StatusLayoutConfigBuilder errorTipsId(int viewId) {
        setErrorTextId(viewId);
        return this;
    }

    /** The same as retryViewId, under the name the recipe page calls. */
    public StatusLayoutConfigBuilder retryButtonId(int viewId) {
        return retryViewId(viewId);
    }

    @Override
    public StatusLayoutConfigBuilder retryListener(OnStatusActionListener listener) {
        super.retryListener(listener);
        return this;
    }

    @Override
    public StatusLayoutConfigBuilder build() {
        super.build();
        return this;
    }
}
