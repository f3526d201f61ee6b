/*
 * Keeps the settings a status layout reads from its public fields: layout resources, view ids,
 * tips text and listeners. Each canonical setter writes one field and returns the same builder, so
 * calls chain, and each alias forwards to one of these setters. Empty, error and header layouts
 * are wrapped at once in ViewStubs made from the stored context. The constructor must therefore
 * have stored the context before those setters run. build() hands back this same instance, so a
 * setter called after build() still changes what the caller holds.
 */
package com.meituan.retail.android.widget.statuslayout;

import android.content.Context;
import android.view.ViewStub;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

/**
 * Describes the views of a StatusFrameLayout: content and loading layouts, inflated at once, and
 * empty, error and custom layouts, inflated from stubs when first shown; the ids of their retry and
 * text views, and the listener of the retry view. An id of -1 means not configured.
 */
public class StatusLayoutBuilder {

    /**
     * Used only by stub() to create ViewStubs, and held for as long as the builder lives.
     */
    private final Context context;

    @LayoutRes
    public int contentLayoutId = -1;
    @LayoutRes
    public int loadingLayoutId = -1;
    /**
     * The three stubs stay null until their setter runs, so null here means that layout was never
     * configured.
     */
    public ViewStub emptyViewStub;
    public ViewStub errorViewStub;
    public ViewStub customViewStub;
    @IdRes
    public int errorRetryViewId = -1;
    @IdRes
    public int emptyRetryViewId = -1;
    @IdRes
    public int customRetryViewId = -1;
    @IdRes
    public int errorTipsViewId = -1;
    @IdRes
    public int loadingTipsViewId = -1;
    @IdRes
    public int emptyTipsViewId = -1;
    @IdRes
    public int refreshViewId = -1;
    @IdRes
    public int backViewId = -1;
    public String loadingTips;
    public String emptyTips;
    /**
     * Held as the full action interface; setRetryListener adapts a plain OnRetryListener into it.
     */
    public OnStatusActionListener retryListener;
    public OnRefreshListener refreshListener;

    /** Told when the user taps the refresh view of the error layout. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public StatusLayoutBuilder(Context context) {
        this.context = context;
    }

    /**
     * with, from, newBuilder and create each return a new builder and differ only in name;
     * StatusLayoutConfig hides newBuilder and create with static methods of its own type.
     */
    public static StatusLayoutBuilder with(Context context) {
        return new StatusLayoutBuilder(context);
    }

    public static StatusLayoutBuilder from(Context context) {
        return new StatusLayoutBuilder(context);
    }

    public static StatusLayoutBuilder newBuilder(Context context) {
        return new StatusLayoutBuilder(context);
    }

    public static StatusLayoutBuilder create(Context context) {
        return new StatusLayoutBuilder(context);
    }

    /**
     * Each call creates a new stub, so setting a layout twice replaces the earlier stub rather
     * than reusing it.
     */
    private ViewStub stub(@LayoutRes int layoutId) {
        return new ViewStub(context, layoutId);
    }

    /**
     * The aliases reach this method through virtual dispatch, so an override in StatusLayoutConfig
     * runs for them as well.
     */
    public StatusLayoutBuilder setContentLayout(@LayoutRes int layoutId) {
        contentLayoutId = layoutId;
        return this;
    }

    public StatusLayoutBuilder contentLayout(@LayoutRes int layoutId) {
        return setContentLayout(layoutId);
    }

    public StatusLayoutBuilder contentView(@LayoutRes int layoutId) {
        return setContentLayout(layoutId);
    }

    public StatusLayoutBuilder setLoadingLayout(@LayoutRes int layoutId) {
        loadingLayoutId = layoutId;
        return this;
    }

    public StatusLayoutBuilder loadingLayout(@LayoutRes int layoutId) {
        return setLoadingLayout(layoutId);
    }

    public StatusLayoutBuilder loadingView(@LayoutRes int layoutId) {
        return setLoadingLayout(layoutId);
    }

    /**
     * Writes the same field as setLoadingLayout, so whichever of the two is called last wins.
     */
    public StatusLayoutBuilder setLoadingContainer(@LayoutRes int layoutId) {
        return setLoadingLayout(layoutId);
    }

    public StatusLayoutBuilder setEmptyLayout(@LayoutRes int layoutId) {
        emptyViewStub = stub(layoutId);
        return this;
    }

    public StatusLayoutBuilder emptyLayout(@LayoutRes int layoutId) {
        return setEmptyLayout(layoutId);
    }

    public StatusLayoutBuilder emptyView(@LayoutRes int layoutId) {
        return setEmptyLayout(layoutId);
    }

    public StatusLayoutBuilder setErrorLayout(@LayoutRes int layoutId) {
        errorViewStub = stub(layoutId);
        return this;
    }

    public StatusLayoutBuilder errorLayout(@LayoutRes int layoutId) {
        return setErrorLayout(layoutId);
    }

    public StatusLayoutBuilder errorView(@LayoutRes int layoutId) {
        return setErrorLayout(layoutId);
    }

    /**
     * Shares errorViewStub with setErrorLayout, failedLayout and the other error aliases; the last
     * call decides the error layout.
     */
    public StatusLayoutBuilder setNetworkErrorLayout(@LayoutRes int layoutId) {
        return setErrorLayout(layoutId);
    }

    /** A layout shown by showCustomView, such as a page header over an empty list. */
    public StatusLayoutBuilder setHeaderLayout(@LayoutRes int layoutId) {
        customViewStub = stub(layoutId);
        return this;
    }

    /** The text of the empty view, shown in its view textViewId. */
    public StatusLayoutBuilder setText(@IdRes int textViewId, String text) {
        // Sets both the target view id and its text; a second call replaces both.
        emptyTipsViewId = textViewId;
        emptyTips = text;
        return this;
    }

    public StatusLayoutBuilder setErrorTextId(@IdRes int viewId) {
        errorTipsViewId = viewId;
        return this;
    }

    public StatusLayoutBuilder tipsTextId(@IdRes int viewId) {
        return setErrorTextId(viewId);
    }

    public StatusLayoutBuilder setErrorTipsView(@IdRes int viewId) {
        return setErrorTextId(viewId);
    }

    /**
     * Only errorRetryViewId is set here; emptyRetryViewId and customRetryViewId keep -1 through
     * every method of this class.
     */
    public StatusLayoutBuilder setRetryViewId(@IdRes int viewId) {
        errorRetryViewId = viewId;
        return this;
    }

    public StatusLayoutBuilder setRetryButtonId(@IdRes int viewId) {
        return setRetryViewId(viewId);
    }

    public StatusLayoutBuilder retryViewId(@IdRes int viewId) {
        return setRetryViewId(viewId);
    }

    public StatusLayoutBuilder retryButtonId(@IdRes int viewId) {
        return setRetryViewId(viewId);
    }

    public StatusLayoutBuilder setRetryView(@IdRes int viewId) {
        return setRetryViewId(viewId);
    }

    public StatusLayoutBuilder setBackView(@IdRes int viewId) {
        backViewId = viewId;
        return this;
    }

    /**
     * Passing null clears the listener; the aliases below all end here.
     */
    public StatusLayoutBuilder setActionListener(OnStatusActionListener listener) {
        retryListener = listener;
        return this;
    }

    public StatusLayoutBuilder retryListener(OnStatusActionListener listener) {
        return setActionListener(listener);
    }

    public StatusLayoutBuilder retryClickListener(OnStatusActionListener listener) {
        return setActionListener(listener);
    }

    public StatusLayoutBuilder setOnRetryClickListener(OnStatusActionListener listener) {
        return setActionListener(listener);
    }

    public StatusLayoutBuilder setRetryListener(OnRetryListener listener) {
        // A page that is its own action listener as well keeps its other actions.
        if (listener instanceof OnStatusActionListener) {
            return setActionListener((OnStatusActionListener) listener);
        }
        // Any other listener is wrapped by a method reference into a new OnStatusActionListener
        // whose onRetry forwards to it, while its default methods stay no-ops. For example, a
        // plain r becomes r::onRetry, and onFailedRetry then does nothing. A null argument stays
        // null instead of being wrapped.
        return setActionListener(listener == null ? null : listener::onRetry);
    }

    public StatusLayoutBuilder failedLayout(@LayoutRes int layoutId) {
        return setErrorLayout(layoutId);
    }

    public StatusLayoutBuilder tipsViewId(@IdRes int viewId) {
        return setErrorTextId(viewId);
    }

    /** The error text view of a page's own failed layout; -1 keeps the one set before. */
    public StatusLayoutBuilder errorViewId(@IdRes int viewId) {
        // For example, tipsViewId(5) followed by errorViewId(-1) leaves errorTipsViewId at 5.
        return viewId == -1 ? this : setErrorTextId(viewId);
    }

    public StatusLayoutBuilder statusActionListener(OnStatusActionListener listener) {
        return setActionListener(listener);
    }

    /**
     * Overload of retryListener(OnStatusActionListener); a bare null argument resolves to that one
     * as the more specific type, and either way the listener is cleared.
     */
    public StatusLayoutBuilder retryListener(OnRetryListener listener) {
        return setRetryListener(listener);
    }

    /**
     * No validation or copy is made; unset fields keep -1 or null.
     */
    public StatusLayoutBuilder build() {
        return this;
    }
}
