package com.meituan.retail.android.widget.statuslayout;

import android.content.Context;

/**
 * The views of a StatusFrameLayout as the goods-detail pages describe them: each setter names the
 * layout or view id it takes, and build() gives the finished config.
 */
public class StatusLayoutConfig extends StatusLayoutBuilder {

    public StatusLayoutConfig(Context context) {
        super(context);
    }

    public static StatusLayoutConfig newBuilder(Context context) {
        return new StatusLayoutConfig(context);
    }

    public static StatusLayoutConfig builder(Context context) {
        return new StatusLayoutConfig(context);
    }

    @Override
    public StatusLayoutConfig contentLayout(int layoutId) {
        super.contentLayout(layoutId);
        return this;
    }

    @Override
    public StatusLayoutConfig loadingLayout(int layoutId) {
        super.loadingLayout(layoutId);
        return this;
    }

    @Override
    public StatusLayoutConfig emptyLayout(int layoutId) {
        super.emptyLayout(layoutId);
        return this;
    }

    @Override
    public StatusLayoutConfig errorLayout(int layoutId) {
        super.errorLayout(layoutId);
        return this;
    }

    public StatusLayoutConfig contentLayoutId(int layoutId) {
        setContentLayout(layoutId);
        return this;
    }

    public StatusLayoutConfig loadingLayoutId(int layoutId) {
        setLoadingLayout(layoutId);
        return this;
    }

    /** The loading view shown over the content; the loading layout when none was set before. */
    public StatusLayoutConfig progressLayoutId(int layoutId) {
        if (loadingLayoutId == -1) {
            setLoadingLayout(layoutId);
        }
        return this;
    }

    public StatusLayoutConfig errorLayoutId(int layoutId) {
        setErrorLayout(layoutId);
        return this;
    }

    /** The view of the error page that leaves it; -1 sets none. */
    public StatusLayoutConfig emptyViewId(int viewId) {
        if (viewId != -1) {
            setBackView(viewId);
        }
        return this;
    }

    @Override
    public StatusLayoutConfig tipsViewId(int viewId) {
        super.tipsViewId(viewId);
        return this;
    }

    @Override
    public StatusLayoutConfig retryViewId(int viewId) {
        super.retryViewId(viewId);
        return this;
    }

    @Override
    public StatusLayoutConfig retryListener(OnRetryListener listener) {
        super.retryListener(listener);
        return this;
    }

    @Override
    public StatusLayoutConfig retryListener(OnStatusActionListener listener) {
        super.retryListener(listener);
        return this;
    }

    @Override
    public StatusLayoutConfig statusActionListener(OnStatusActionListener listener) {
        super.statusActionListener(listener);
        return this;
    }

    @Override
    public StatusLayoutConfig build() {
        return this;
    }
}
