package com.meituan.retail.android.widget.statuslayout;

import android.content.Context;
import android.view.View;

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

    public static StatusLayoutConfig create(Context context) {
        return new StatusLayoutConfig(context);
    }

    // The set* chain of the order pages (comments, store map), each giving the config on.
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

    @Override
    public StatusLayoutConfig setErrorLayout(int layoutId) {
        super.setErrorLayout(layoutId);
        return this;
    }

    /** The failed layout of a network error. */
    public StatusLayoutConfig setNetErrorLayout(int layoutId) {
        super.setNetworkErrorLayout(layoutId);
        return this;
    }

    @Override
    public StatusLayoutConfig setRetryViewId(int viewId) {
        super.setRetryViewId(viewId);
        return this;
    }

    @Override
    public StatusLayoutConfig setRetryButtonId(int viewId) {
        super.setRetryButtonId(viewId);
        return this;
    }

    @Override
    public StatusLayoutConfig setOnRetryClickListener(OnStatusActionListener listener) {
        super.setOnRetryClickListener(listener);
        return this;
    }

    /** A tap on the retry view goes to the click listener. */
    public StatusLayoutConfig setRetryListener(View.OnClickListener listener) {
        super.setRetryListener(listener == null ? null : (OnRetryListener) listener::onClick);
        return this;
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
