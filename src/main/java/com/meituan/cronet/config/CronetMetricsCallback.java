/*
 * Bridges two callbacks. Request metrics from the Cronet adaptor are forwarded to
 * CronetMetricsReporter as a submitted task. Address updates from PoiManager2 are stored back
 * through setLocationAddress. Two instances exist: metricsInstance, which
 * CronetConfigManager.applyRuntimeSettings installs on the adaptor, and addressInstance. Both
 * behave identically.
 */
package com.meituan.cronet.config;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.poi.model.Address;

import org.chromium.meituan.net.impl.c_2;
import org.chromium.meituan.net.meituan.MTRequestMetricsReportAdaptor;

public final class CronetMetricsCallback implements MTRequestMetricsReportAdaptor.a_2, PoiManager2.PoiListener {

    /**
     * Request metrics callback instance
     */
    public static final com.meituan.cronet.config.CronetMetricsCallback metricsInstance = new com.meituan.cronet.config.CronetMetricsCallback();
    // Address callback instance
    public static final com.meituan.cronet.config.CronetMetricsCallback addressInstance = new com.meituan.cronet.config.CronetMetricsCallback();

    /**
     * Passes both arguments unchanged to submitRequestTask.
     */
    @Override
    public final void a(org.chromium.meituan.net.d.e_2 netMetricsSource, c_2 netMetrics) {
        com.meituan.cronet.config.CronetConfig config = com.meituan.cronet.config.CronetConfigManager.currentConfig;
        com.meituan.cronet.nativec.CronetMetricsReporter.getInstance().submitRequestTask(netMetricsSource, netMetrics);
    }

    @Override
    public final void applyAddress(Address netAddress) {
        PoiManager2.setLocationAddress(netAddress);
    }
}
