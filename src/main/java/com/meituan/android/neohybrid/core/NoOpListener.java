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
     * The given context is stored unchanged and is what getContext returns; it may be null.
     */
    public static ContainerListener create(Context context) {
        NoOpListener listener = new NoOpListener();
        listener.context = context;
        return listener;
    }

    public Context context;

    @Override
    public final void onViewVisibility(View view, boolean visible, boolean fromUser) {

    }

    @Override
    public final void onEvent(String name, JSONObject event) {

    }

    @Override
    public final void onShowLoading(View loadingView) {

    }

    @Override
    public final void onStop() {
    }

    @Override
    public final boolean onConfigLoaded(NeoConfig config) {
        // Every boolean hook here returns false and every void hook does nothing.
        return false;
    }

    @Override
    public final boolean onBackPressed(String source) {
        return false;
    }

    @Override
    public final boolean onInterceptUrl(String rawUrl, JSONObject urlInfo) {
        return false;
    }

    @Override
    public final boolean onOpenUrl(String rawUrl) {
        return false;
    }

    @Override
    public final boolean onLoadUrl(String rawUrl, String source) {
        return false;
    }

    @Override
    public final void onDetach() {

    }

    @Override
    public final ContainerListener getParentListener() {
        // A null parent means no listener comes above this one.
        return null;
    }

    @Override
    public final Context getContext() {
        return context;
    }
}
