/*
 * A Runnable that does one of two jobs, chosen by taskType. Type 0 resolves the hosts listed in a
 * JSON config, stores the results as one snapshot in CronetNativeDNS.dnsCache and registers the
 * CronetNativeDNS receiver for connectivity changes. Any other type passes an image load stats
 * object to NetReportCache. The payload and data fields are untyped and are cast according to
 * taskType. CronetNativeDNS.preconnectDns creates type 0 tasks and queues them on its
 * single-thread executor.
 */
package com.meituan.cronet.nativec;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.metrics.AbsNetReportProvider;
import com.meituan.metrics.traffic.report.NetReportCache;
import com.sankuai.common.utils.NetworkUtils;
import com.sankuai.meituan.common.net.NetInfoProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class CronetDnsPreconnectTask implements Runnable {
    /**
     * The meaning of payload and data depends on taskType. Type 0 expects a Context and a
     * JsonObject, and other types expect a NetReportItem and an ImageLoadStats.
     */
    public final int taskType;
    public final Object payload;
    public final Object data;

    /**
     * The constructor parameters are in a different order from the fields: ctx becomes payload,
     * and the type comes last.
     */
    public CronetDnsPreconnectTask(Object ctx, Object data, int type) {
        this.taskType = type;
        this.payload = ctx;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (taskType){
            case 0:
                // DNS预热
                Context context = (Context) payload;
                JsonObject dnsThemisConfig = (JsonObject) data;
                // This is the shared cache, so a successful run replaces the snapshot that every
                // reader of CronetNativeDNS.dnsCache sees.
                final AtomicReference<CronetNativeDNS.DnsSnapshot> preResolvedDns = CronetNativeDNS.dnsCache;
                // The casts above run outside the try block, so a payload or data of the wrong
                // type throws from run. A null value only ends the task quietly.
                if (context == null || dnsThemisConfig == null) {
                    return;
                }
                try {
                    // Each required key (hosts, timeout, ttl) that is missing or has the wrong
                    // JSON shape ends the task without touching the cache.
                    JsonElement hostsElement = dnsThemisConfig.get("hosts");
                    if (hostsElement == null || !hostsElement.isJsonArray()) {
                        return;
                    }
                    JsonArray hostsArr = hostsElement.getAsJsonArray();
                    if (hostsArr == null || hostsArr.size() <= 0) {
                        return;
                    }
                    JsonElement timeoutElement = dnsThemisConfig.get("timeout");
                    if (timeoutElement == null || !timeoutElement.isJsonPrimitive()) {
                        return;
                    }
                    JsonElement ttlElement = dnsThemisConfig.get("ttl");
                    if (ttlElement == null || !ttlElement.isJsonPrimitive()) {
                        return;
                    }
                    // getAsInt on a primitive that is not numeric throws, and the outer catch
                    // turns that into a quiet exit with no snapshot stored.
                    int dnsExpire = ttlElement.getAsInt();
                    int timeout = timeoutElement.getAsInt();

                    // timeout is one budget for the whole loop, measured in milliseconds from this
                    // point. It is checked only after each lookup, so one slow lookup can overrun
                    // it. For example, with a timeout of 500 and a first lookup that takes 600 ms,
                    // that lookup's addresses are kept and the loop then stops.
                    long now = System.currentTimeMillis();
                    HashMap<String, List<String>> hostMapping = new HashMap<>();
                    // 逐个解析Host并添加到缓存 每个解析以都不能超过总体的预解析超时时间
                    for (JsonElement hostPrimitiveElement : hostsArr) {
                        if (!hostPrimitiveElement.isJsonPrimitive()) {
                            continue;
                        }
                        String host = hostPrimitiveElement.getAsString();
                        if (host == null) {
                            continue;
                        }
                        // A host with an empty result is skipped. A null result would throw here
                        // and end the whole task through the outer catch, with no snapshot stored.
                        ArrayList<String> resolvedAddresses = (ArrayList<String>) NetInfoProvider.lookupHost(host);
                        if (resolvedAddresses.size() > 0) {
                            hostMapping.put(host, resolvedAddresses);
                        }
                        if (System.currentTimeMillis() - now > timeout) {
                            break;
                        }
                    }

                    // If no host resolved, the previous snapshot, if any, is left in place.
                    if (hostMapping.size() <= 0) {
                        return;
                    }

                    // The flag is optional and defaults to false, which means network change
                    // tracking stays on.
                    boolean disableNetworkChangedFeature = false;
                    if (dnsThemisConfig.has("networkchanged_disable")) {
                        JsonElement disableElement = dnsThemisConfig.get("networkchanged_disable");
                        if (disableElement != null && disableElement.isJsonPrimitive()) {
                            disableNetworkChangedFeature = disableElement.getAsBoolean();
                        }
                    }

                    int networkType;
                    if (!disableNetworkChangedFeature) {
                        networkType = NetworkUtils.getGeneration(context);
                    } else {
                        // When tracking is disabled, -2 is recorded in place of the current
                        // network generation, and the receiver is not registered further down.
                        networkType = -2;
                    }

                    // createdAt is taken after all lookups have finished, not from the start time
                    // now. The constructor takes ttl before createdAt.
                    preResolvedDns.set(new CronetNativeDNS.DnsSnapshot(hostMapping, dnsExpire, System.currentTimeMillis(), networkType));
                    if (disableNetworkChangedFeature) {
                        return;
                    }

                    // 注册网络环境/网络链接 监听器
                    try {
                        // The receiver is registered on the application context, so its lifetime
                        // does not depend on the context passed in. receiverRegistered is set only
                        // after registration succeeds, which lets clearCache know whether there is
                        // something to unregister.
                        IntentFilter networkChangeFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                        Context applicationContext = context.getApplicationContext();
                        applicationContext.registerReceiver(CronetNativeDNS.getInstance(), networkChangeFilter);
                        CronetNativeDNS.receiverRegistered.set(true);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                return;
            default:
                // 图片统计
                AbsNetReportProvider.NetReportItem reportItem = (AbsNetReportProvider.NetReportItem) payload;
                com.squareup.picasso.ImageLoadStats stats = (com.squareup.picasso.ImageLoadStats) data;
                NetReportCache.reportImageExtra(reportItem, stats);
                return;
        }
    }
}
