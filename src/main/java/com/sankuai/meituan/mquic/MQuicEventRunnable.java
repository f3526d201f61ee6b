/*
 * Carries one connection event and, when run, acts on it by type: 200 logs the payload as text,
 * 201 sends a counter metric named by the payload text, and any other type is only debug-logged.
 * For 201 the tags are the params map plus device manufacturer, SDK level and network
 * availability. Instances are built by MQuicSocketImpl.post and passed to an executor there.
 */
package com.sankuai.meituan.mquic;

import android.os.Build;


import com.dianping.monitor.impl.MetricMonitor;
import com.dianping.nvtunnelkit.utils.NetworkUtils;

import dianping.com.nvlinker.AppContextProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MQuicEventRunnable implements Runnable {
    public final int eventType;
    public final byte[] data;
    public final HashMap params;

    @Override
    public void run() {
        switch (eventType) {
            case 200:
                MQuicLog.i("MQuicSocketImplCid", new String(data));
                break;
            case 201:
                try {
                    MetricMonitor metricMonitor = new MetricMonitor(390, AppContextProvider.getContext(), AppContextProvider.getUnionId());
                    // Each key and value is cast to String, so a non-String entry or a null params
                    // throws, the catch below swallows it and no metric is sent.
                    Iterator itr = params.entrySet().iterator();
                    while (itr.hasNext()) {
                        Map.Entry entry = (Map.Entry) itr.next();
                        metricMonitor.addTag((String) entry.getKey(), (String) entry.getValue());
                    }
                    String manufacturer = Build.MANUFACTURER;
                    String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
                    metricMonitor.addTag("manufacturer", manufacturer);
                    metricMonitor.addTag("os", sdkVersion);
                    metricMonitor.addTag("network_status", String.valueOf(NetworkUtils.isNetworkAvailable()));
                    // A single value of 1.0 makes each event count once, under the payload decoded
                    // with the default charset.
                    metricMonitor.addValues(new String(data), new ArrayList<>(Collections.nCopies(1, Float.valueOf(1.0f))));
                    metricMonitor.send();
                } catch (Throwable e) {
                }
                break;
            default:
                MQuicLog.d("QUIC_EVENT_OTHER>>>" + eventType);
        }
    }

    public MQuicEventRunnable(int type, byte[] data, HashMap params) {
        this.eventType = type;
        this.data = data;
        this.params = params;
    }
}
