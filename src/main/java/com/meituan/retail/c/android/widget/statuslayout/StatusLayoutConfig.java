/*
 * Chains the base StatusLayoutBuilder's setters under the names the category pages use. Overrides
 * narrow the return type to StatusLayoutConfig, and aliases such as setNetFailedLayout,
 * failedLayout and errorLayout all end in setErrorLayout. Its one state of its own, a status click
 * listener, waits until build(). build() then wraps the base's retryListener field so that retries
 * still reach that listener while the empty action goes to the click listener. Set the retry
 * listener before build(), since build captures the one set at that moment.
 */
package com.meituan.retail.c.android.widget.statuslayout;

import android.content.Context;
import android.view.View;

import com.meituan.retail.android.widget.statuslayout.OnRetryListener;
import com.meituan.retail.android.widget.statuslayout.OnStatusActionListener;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutBuilder;

/**
 * A StatusFrameLayout's layouts under the setter names the category pages use, each returning this
 * config; the work is StatusLayoutBuilder's.
 */
public class StatusLayoutConfig extends StatusLayoutBuilder {

    /**
     * Held apart from the base listeners until build(); null leaves the retry listener as it is.
     */
    private OnStatusClickListener statusClickListener;

    /**
     * Its only constructor; every factory below goes through it.
     */
    public StatusLayoutConfig(Context context) {
        super(context);
    }

    /**
     * Each factory (with, create, newBuilder, builder) returns a new config for the context given.
     */
    public static StatusLayoutConfig with(Context context) {
        return new StatusLayoutConfig(context);
    }

    public static StatusLayoutConfig create(Context context) {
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

    /** The empty layout's text view and the text it shows. */
    public StatusLayoutConfig setEmptyText(int textViewId, String text) {
        setText(textViewId, text);
        return this;
    }

    @Override
    public StatusLayoutConfig setRetryViewId(int viewId) {
        super.setRetryViewId(viewId);
        return this;
    }

    /**
     * One of the aliases for the failed layout; each returns this config from setErrorLayout.
     */
    public StatusLayoutConfig setNetFailedLayout(int layoutId) {
        return setErrorLayout(layoutId);
    }

    public StatusLayoutConfig setRetryButton(int viewId) {
        return setRetryButtonId(viewId);
    }

    @Override
    public StatusLayoutConfig setRetryListener(OnRetryListener listener) {
        super.setRetryListener(listener);
        return this;
    }

    @Override
    public StatusLayoutConfig setErrorLayout(int layoutId) {
        super.setErrorLayout(layoutId);
        return this;
    }

    @Override
    public StatusLayoutConfig setRetryButtonId(int viewId) {
        super.setRetryButtonId(viewId);
        return this;
    }

    /**
     * Alias of setRetryListener, which hands the listener to the base before returning this
     * config.
     */
    public StatusLayoutConfig setOnRetryListener(OnRetryListener listener) {
        return setRetryListener(listener);
    }

    @Override
    public StatusLayoutConfig contentLayout(int layoutId) {
        return setContentLayout(layoutId);
    }

    @Override
    public StatusLayoutConfig loadingLayout(int layoutId) {
        return setLoadingLayout(layoutId);
    }

    @Override
    public StatusLayoutConfig failedLayout(int layoutId) {
        return setErrorLayout(layoutId);
    }

    public StatusLayoutConfig retryButton(int viewId) {
        return setRetryButtonId(viewId);
    }

    /**
     * Takes the wider OnStatusActionListener, the type build() wraps when a status click listener
     * is set.
     */
    @Override
    public StatusLayoutConfig retryListener(OnStatusActionListener listener) {
        super.retryListener(listener);
        return this;
    }

    /** The config under the builder name the common base page uses. */
    public static StatusLayoutConfig newBuilder(Context context) {
        return new StatusLayoutConfig(context);
    }

    /** The config under the builder name home page B uses. */
    public static StatusLayoutConfig builder(Context context) {
        return new StatusLayoutConfig(context);
    }

    /** The loading layout's text view and the text it shows while loading. */
    public StatusLayoutConfig loadingText(int textViewId, String text) {
        // Writes the base's fields directly instead of calling a base setter.
        loadingTipsViewId = textViewId;
        loadingTips = text;
        return this;
    }

    @Override
    public StatusLayoutConfig errorLayout(int layoutId) {
        return setErrorLayout(layoutId);
    }

    @Override
    public StatusLayoutConfig retryViewId(int viewId) {
        super.retryViewId(viewId);
        return this;
    }

    /** The failed layout's text view. */
    public StatusLayoutConfig setTipsTextId(int viewId) {
        setErrorTextId(viewId);
        return this;
    }

    /** A page's own failed-text view; -1 keeps the one set before. */
    public StatusLayoutConfig setTipsViewId(int viewId) {
        errorViewId(viewId);
        return this;
    }

    /** The frame's loading view (it has one). */
    public StatusLayoutConfig setStatusLoadingLayout(int layoutId) {
        return setLoadingLayout(layoutId);
    }

    /** Told of the failed layout's back view; build() joins it with the retry listener. */
    public StatusLayoutConfig setOnStatusClickListener(OnStatusClickListener listener) {
        statusClickListener = listener;
        return this;
    }

    @Override
    public StatusLayoutConfig build() {
        if (statusClickListener != null) {
            // Copies taken now, so the wrapper keeps these two listeners whatever the fields hold
            // later.
            final OnStatusActionListener actions = retryListener;
            final OnStatusClickListener clicks = statusClickListener;
            retryListener = new OnStatusActionListener() {
                @Override
                public void onRetry(View v) {
                    // No retry listener may have been set; a retry tap then does nothing.
                    if (actions != null) {
                        actions.onRetry(v);
                    }
                }

                @Override
                public void onEmptyAction() {
                    // clicks cannot be null here, as the wrapper is only made when
                    // statusClickListener was set; OnStatusClickListener's default onEmptyClick
                    // does nothing.
                    clicks.onEmptyClick();
                }
            };
        }
        // Returns this same config, not a copy; calling build() again wraps the earlier wrapper,
        // which still forwards retries.
        return this;
    }
}
