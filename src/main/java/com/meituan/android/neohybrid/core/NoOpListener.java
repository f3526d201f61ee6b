/*
 * Supplies a ContainerListener that reacts to nothing: each void hook is empty, each boolean hook
 * returns false, getParentContainer returns null, and getContainerContext hands back only the
 * context stored by create.
 */
package com.meituan.android.neohybrid.core;

import android.content.Context;
import android.view.View;

import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.core.listener.ContainerListener;

import org.json.JSONObject;

/**
 * 默认ContainerListener的实现
 */
public final class NoOpListener implements ContainerListener {

    /**
     * The given context is stored unchanged and is what getContainerContext returns; it may be null.
     */
    public static ContainerListener create(Context context) {
        NoOpListener listener = new NoOpListener();
        listener.context = context;
        return listener;
    }

    /**
     * Public and mutable, so it can be replaced after create; getContainerContext reads it on
     * every call rather than caching it.
     */
    public Context context;

    @Override
    public final void onLoadingViewChanged(View view, boolean visible, boolean fromUser) {

    }

    @Override
    public final void notifyEvent(String name, JSONObject event) {

    }

    @Override
    public final void onShowLoading(View loadingView) {

    }

    @Override
    public final void onContentReady() {
    }

    /**
     * Returns false without reading the config, so the config passed in is left untouched.
     */
    @Override
    public final boolean interceptConfig(NeoConfig config) {
        return false;
    }

    @Override
    public final boolean onDowngrade(String source) {
        return false;
    }

    @Override
    public final boolean handleEvent(String rawUrl, JSONObject urlInfo) {
        return false;
    }

    @Override
    public final boolean interceptAction(String rawUrl) {
        return false;
    }

    @Override
    public final boolean handleRoute(String rawUrl, String source) {
        return false;
    }

    @Override
    public final void onContainerReady() {

    }

    @Override
    public final ContainerListener getParentContainer() {
        return null;
    }

    @Override
    public final Context getContainerContext() {
        return context;
    }
}
