package com.meituan.android.neohybrid.neo.loading;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.neo.NeoPlugin2;
import com.meituan.android.neohybrid.neo.WebLoadingStatus;

/**
 * Shows the loading view over the page from its creation until the page has finished loading,
 * the loading time of the config has run out (a timeout) or the user went back (a cancel).
 */
public final class LoadingPlugin extends NeoPlugin2 {
    public View loadingView;
    public boolean showing;
    public final Runnable timeout = () -> end(true, false);

    @Override
    public final String getName() {
        return "neo_loading_plugin";
    }

    @Override
    public final void onContentViewAttached(View contentView) {
        NeoConfig config = getConfig();
        NeoCompatDelegate host = getHost();
        if (config == null || host == null || !config.loadingConfig().isLoadingEnabled() || showing) {
            return;
        }
        NeoConfig.LoadingConfig loading = config.loadingConfig();
        if (!loading.isLoadingNoView() && host.getBaseView() instanceof ViewGroup) {
            FrameLayout overlay = new FrameLayout(contentView.getContext());
            overlay.setClickable(true);
            overlay.addView(new ProgressBar(contentView.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) host.getBaseView()).addView(overlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadingView = overlay;
            host.delegate.loadingView = overlay;
        }
        showing = true;
        host.showLoading(loadingView);
        if (loading.getLoadingDuration() > 0) {
            MAIN_HANDLER.postDelayed(timeout, loading.getLoadingDuration());
        }
    }

    @Override
    public final void onLoadingStatusChanged(WebLoadingStatus status) {
        if (status == WebLoadingStatus.FINISHED) {
            end(false, false);
        }
    }

    @Override
    public final void onBackPressed() {
        end(false, true);
    }

    @Override
    public final void onDestroy() {
        MAIN_HANDLER.removeCallbacks(timeout);
        showing = false;
    }

    private void end(boolean timedOut, boolean cancelled) {
        if (!showing) {
            return;
        }
        showing = false;
        MAIN_HANDLER.removeCallbacks(timeout);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        NeoCompatDelegate host = getHost();
        if (host != null) {
            host.onLoadingEnd(loadingView, timedOut, cancelled);
        }
    }
}
