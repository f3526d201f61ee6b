/*
 * Lets the framework drive a compat host's container. Stopping or refreshing repaints the web view
 * background from the page's ui plugin config, destroying forwards to the host, and the alive
 * query returns the no-swipe-back flag from that same config. Without a ui config, onStop does
 * nothing and isAlive returns false.
 */
package com.meituan.android.neohybrid.framework.compat;

import android.graphics.Color;

import com.meituan.android.neohybrid.protocol.config.UIConfig;
import com.meituan.android.neohybrid.protocol.container.ContainerLifecycle;

public final class ContainerAdapter implements ContainerLifecycle {
    public final NeoCompatHost host;

    public ContainerAdapter(NeoCompatHost host) {
        this.host = host;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        UIConfig uiConfig = (UIConfig) host.config.getPluginConfig("ui");
        if (uiConfig == null) {
            return;
        }
        // Transparent pages get a clear background; all others get the one fixed opaque color.
        int bgColor = uiConfig.isTransparent() ? Color.TRANSPARENT : Color.parseColor("#f5f5f5");
        if (host.webCompat != null && host.webCompat.getView() != null) {
            host.webCompat.getView().setBackgroundColor(bgColor);
        }
    }

    @Override
    public void refresh() {
        // Refresh reuses onStop, so both reapply the same background.
        onStop();
    }

    @Override
    public void onDestroy() {
        host.destroy();
    }

    @Override
    public boolean isAlive() {
        UIConfig uiConfig = (UIConfig) host.config.getPluginConfig("ui");
        if (uiConfig == null) {
            return false;
        }
        return uiConfig.isNoSwipeBack();
    }
}
