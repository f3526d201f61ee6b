/*
 * Applies the remote config for NetReportCache. On the initial callback with a non-empty message
 * it parses a Config with Gson, installs it and turns image stats on, with listening set from
 * enableNeoCoreImage. Any other callback disables the current config and image stats.
 */
package com.meituan.metrics.traffic.report;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.HornCallback;
import com.squareup.picasso.ImageLoadStats;

public final class NetReportConfigListener implements HornCallback {

    public static final NetReportConfigListener instance = new NetReportConfigListener();

    @Override
    public final void onChanged(final boolean init, final String configMsg) {
        NetReportCache.Config wasConfig = NetReportCache.config;
        if (init && !TextUtils.isEmpty(configMsg)) {
            try {
                final NetReportCache.Config parsed = new Gson().fromJson(configMsg, NetReportCache.Config.class);
                // A null parse keeps the old config; parse errors are swallowed the same way.
                if (parsed == null) {
                    return;
                }
                NetReportCache.config = parsed;
                ImageLoadStats.statsEnabled = true;
                final boolean enableNeoCoreImage = NetReportCache.config.enableNeoCoreImage;
                ImageLoadStats.setListening(enableNeoCoreImage);
                if (enableNeoCoreImage) {
                    ImageLoadStats.addListener(NetReportCache.imageListener);
                }
            } catch (Throwable ignored) {
            }
        } else {
            // The current config object is changed in place, so later updates only ever switch
            // things off.
            NetReportCache.config.enable = false;
            ImageLoadStats.statsEnabled = false;
            ImageLoadStats.setListening(false);
        }

    }
}
