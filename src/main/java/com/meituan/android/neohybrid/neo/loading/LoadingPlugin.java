/*
 * Ties the page's lifecycle to a LoadingHolder dialog. Attaching the content view asks the holder
 * to show, and onShow hands the dialog's view to the host. A finished load asks the holder to
 * hide, and onDismiss reports the end to the host. The showing flag keeps one request at a time
 * and is reset on dismiss and on destroy.
 */
package com.meituan.android.neohybrid.neo.loading;

import android.view.View;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.neo.NeoPlugin2;
import com.meituan.android.neohybrid.neo.WebLoadingStatus;

/**
 * Shows the page's loading dialog (the holder of its activity) from the page's creation until the
 * page has finished loading, the loading time of the config has run out (a timeout) or the user
 * cancelled it with back.
 */
public final class LoadingPlugin extends NeoPlugin2 implements LoadingListener {
    public View loadingView;
    public boolean showing;

    @Override
    public final String getName() {
        return "neo_loading_plugin";
    }

    @Override
    public final void onContentViewAttached(View contentView) {
        NeoConfig config = getConfig();
        NeoCompatDelegate host = getHost();
        // Shows nothing when there is no config or host, when loading is off, or when a dialog is
        // already up; the flag is set before show, so a second attach does nothing.
        if (config == null || host == null || !config.loadingConfig().isLoadingEnabled() || showing) {
            return;
        }
        showing = true;
        LoadingHolder.get(host.getActivity()).show(host.getBaseView(), config.loadingConfig().getLoadingDuration(),
                0, true, false, this);
    }

    @Override
    public final void onShow(View view) {
        loadingView = view;
        NeoCompatDelegate host = getHost();
        // INVISIBLE, not GONE: the view keeps its place and still reaches the host, but nothing of
        // it is drawn.
        if (getConfig() != null && getConfig().loadingConfig().isLoadingNoView()) {
            view.setVisibility(View.INVISIBLE);
        }
        if (host != null) {
            host.delegate.loadingView = view;
            host.showLoading(view);
        }
    }

    @Override
    public final void onDismiss(View view, boolean timeout, boolean cancelled) {
        showing = false;
        NeoCompatDelegate host = getHost();
        if (host != null) {
            host.onLoadingEnd(view, timeout, cancelled);
        }
    }

    @Override
    public final void onLoadingStatusChanged(WebLoadingStatus status) {
        NeoCompatDelegate host = getHost();
        // Only FINISHED hides; once the dialog has gone by timeout or back, showing is false and
        // no hide is asked.
        if (status == WebLoadingStatus.FINISHED && showing && host != null) {
            LoadingHolder.hide(host.getActivity());
        }
    }

    @Override
    public final void onDestroy() {
        showing = false;
    }
}
