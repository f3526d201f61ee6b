/*
 * Adds up upstream and downstream byte counts of intercepted requests, grouped per day, process
 * and traffic type, and saves them to storage. onNewRecord skips loopback URLs and gives each
 * record a business name. It then adds txBytes and rxBytes to pendingTraffic under keys of the
 * form date_process_metric and notifies the registered listeners. flushPending adds each pending
 * count to the total in storage, clears the map and posts flushTask again after 5 seconds.
 * fillDailyTraffic reads the stored totals back and merges the same metric across processes.
 * pendingTraffic is shared by onNewRecord and flushPending, and both lock on it.
 */
package com.meituan.metrics.traffic;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.math.CommonUtils;

import com.alipay.sdk.m.b.b_2;
import com.dianping.nvtunnelkit.ext.DelegateRunnable;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageGroup;
import com.meituan.android.common.kitefly.ThrottledLogger;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.traffic.listener.AppStateListener;
import com.meituan.metrics.traffic.listener.TrafficListenerRegistry;
import com.meituan.metrics.traffic.listener.TrafficRecordListener;
import com.sankuai.common.utils.ProcessUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class InterceptedTrafficManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    public static volatile InterceptedTrafficManager instance = new InterceptedTrafficManager();
    public static final ThrottledLogger reporter = new ThrottledLogger("TrafficInterceptedManager", 1, 300000L);

    /**
     * Holds counts, as Long, that have not yet reached storage. Callers lock on this map around
     * compound updates so an addition cannot fall between a flush's read and its clear.
     */
    public final ConcurrentHashMap pendingTraffic = new ConcurrentHashMap();

    /**
     * Set to the context of the most recent onNewRecord call.
     */
    public Context context;
    public final CIPStorageCenter storage;
    /**
     * Maps a URL fragment to a business name. It is built the first time a record needs a lookup,
     * by inverting the config's business-to-fragments map. If two businesses list the same
     * fragment, the one iterated later replaces the first.
     */
    public ConcurrentHashMap<String, String> urlBusinessMap;
    public final DelegateRunnable flushTask = new DelegateRunnable(this, 1);

    public InterceptedTrafficManager() {
        Logger2.debug("TrafficInterceptedManager", "init \u521d\u59cb\u5316");
        TrafficExecutor.instance.post(this.flushTask);
        this.storage = CIPStorageCenter.instance(this.context, "new_metrics_intercept_traffic", 2);
    }

    /**
     * Runs on TrafficExecutor and posts flushTask with a 5-second delay after every run, whether
     * or not there was anything to write.
     */
    public static void flushPending(InterceptedTrafficManager interceptedTrafficManager) {
        Objects.requireNonNull(interceptedTrafficManager);
        Logger2.debug("TrafficInterceptedManager", "executeFlushTask \u6bcf\u96945s\u6267\u884c\u4e00\u6b21\u6279\u91cf\u5199\u5165\u5b58\u50a8");
        synchronized (interceptedTrafficManager.pendingTraffic) {
            if (!interceptedTrafficManager.pendingTraffic.isEmpty()) {
                for (Map.Entry entry : (Set<Map.Entry>) interceptedTrafficManager.pendingTraffic.entrySet()) {
                    String key = (String) entry.getKey();
                    Long value = (Long) entry.getValue();
                    CIPStorageCenter cIPStorageCenter = interceptedTrafficManager.storage;
                    StorageGroup storageGroup = StorageGroup.DEFAULT;
                    // The pending value is added to the stored total, never put in its place. For
                    // example, stored 100 plus pending 20 saves 120.
                    long total = cIPStorageCenter.getLong(key, 0L, storageGroup) + value.longValue();
                    interceptedTrafficManager.storage.setLong(key, total, storageGroup);
                    Logger2.debugFormat("TrafficInterceptedManager", "flushToStorage key:", key, "\uff0caddValue:", value, "\uff0ctotalValue:", Long.valueOf(total));
                }
                // Cleared only after every entry is written, while the lock is still held, so each
                // pending byte is counted exactly once.
                interceptedTrafficManager.pendingTraffic.clear();
            }
        }
        // the flush task schedules its next run itself
        TrafficExecutor.instance.postDelayed(interceptedTrafficManager.flushTask, 5000L);
    }

    /**
     * Sums stored counts whose key contains keyPart into map. Each is keyed by the part of the key
     * from "mobile.traffic.daily" onward, so the same metric from different processes merges. For
     * example, "D_P1_mobile.traffic.daily.api.upstream"=10 and
     * "D_P2_mobile.traffic.daily.api.upstream"=5 give 15. Values already in map are added to, not
     * replaced.
     */
    public void fillDailyTraffic(String keyPart, Map<String, Object> map, Context context) {
        int index;
        Long existing;
        String metricKey;
        CIPStorageCenter trafficStorage = CIPStorageCenter.instance(context, "new_metrics_intercept_traffic", 2);
        for (Map.Entry<String, Object> entry : trafficStorage.getAll(StorageGroup.DEFAULT).entrySet()) {
            if (entry.getKey().contains(keyPart)) {
                String key = entry.getKey();
                // Keys that do not contain the metric name give an empty metricKey and are skipped
                // below.
                if (TextUtils.isEmpty(key) || !key.contains("mobile.traffic.daily") || (index = key.indexOf("mobile.traffic.daily")) < 0) {
                    metricKey = "";
                } else {
                    metricKey = key.substring(index);
                }
                if (!TextUtils.isEmpty(metricKey)) {
                    long count = b_2.t(String.valueOf(entry.getValue()), 0L);
                    // Values already in map under a metric key must be Long, or this cast fails.
                    if (map.containsKey(metricKey) && (existing = (Long) map.get(metricKey)) != null) {
                        count += existing.longValue();
                    }
                    map.put(metricKey, Long.valueOf(count));
                }
            }
        }
        ConfigStore.getInstance().clearKeys(trafficStorage, keyPart);
        ConfigStore.getInstance().clearStorages(context, "metrics_intercept_traffic_");
    }

    public void onNewRecord(@NonNull Context context, TrafficRecord trafficRecord, int processType) {
        URI recordUri;
        // records of loopback requests are ignored
        if (!TextUtils.isEmpty(trafficRecord.url)) {
            // Returns early when the URL cannot be parsed or its host is a loopback address.
            // Records with an empty URL are kept.
            if (!(((recordUri = CommonUtils.createUriSafely(trafficRecord.url, "TrafficInterceptedManager")) == null || TextUtils.equals(recordUri.getHost(), "localhost") || TextUtils.equals(recordUri.getHost(), "127.0.0.1") || TextUtils.equals(recordUri.getHost(), "::1") || TextUtils.equals(recordUri.getHost(), "[::1]")) ? false : true)) {
                return;
            }
        }
        this.context = context;
        // The URL table is used only when the record has a URL and no business name yet.
        if (!TextUtils.isEmpty(trafficRecord.url) && TextUtils.isEmpty(trafficRecord.businessName)) {
            if (this.urlBusinessMap == null) {
                ConcurrentHashMap<String, String> builtMap = new ConcurrentHashMap<>();
                Map<String, Set<String>> map = MetricsConfigManager.getInstance().getTrafficConfig().urlMapBusinessConfig;
                for (Map.Entry<String, Set<String>> entry : map.entrySet()) {
                    for (String urlFragment : entry.getValue()) {
                        builtMap.put(urlFragment, entry.getKey());
                    }
                }
                this.urlBusinessMap = builtMap;
                Logger2.debugFormat("TrafficInterceptedManager", "assignBusinessNameByUrl urlMapBusinessConfig:", map);
            }
            if (TextUtils.isEmpty(trafficRecord.businessName)) {
                // The first fragment found in the URL decides the business. ConcurrentHashMap does
                // not fix its iteration order, so with overlapping fragments the result is not
                // fixed either.
                Iterator it = this.urlBusinessMap.entrySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Map.Entry urlEntry = (Map.Entry) it.next();
                    if (trafficRecord.url.contains((CharSequence) urlEntry.getKey())) {
                        trafficRecord.businessName = (String) urlEntry.getValue();
                        Logger2.debugFormat("TrafficInterceptedManager", "assignBusinessNameByUrl businessName:", trafficRecord.businessName, "\uff0curl:", trafficRecord.url);
                        break;
                    }
                }
            }
        }
        // Fallback names: "mtlive_default" for mtlive sources, then "vod_default" for the vod
        // channel, and "other_default" for everything else.
        if (TextUtils.isEmpty(trafficRecord.businessName)) {
            TrafficRecord.TrafficDetail trafficDetail = trafficRecord.detail;
            if (trafficDetail != null && TextUtils.equals("mtlive", trafficDetail.source)) {
                trafficRecord.businessName = "mtlive_default";
            } else if (TextUtils.equals("vod", trafficRecord.channel)) {
                trafficRecord.businessName = "vod_default";
            } else {
                trafficRecord.businessName = "other_default";
            }
        }
        // Key format is date_process_metric. For example, date D, process P1 and type 0 give
        // "D_P1_mobile.traffic.daily.api.upstream".
        StringBuilder builder = new StringBuilder();
        builder.append(trafficRecord.date);
        builder.append("_");
        builder.append(ProcessUtils.getCurrentProcessName(context));
        builder.append("_");
        String keyPrefix = builder.toString();
        int type = trafficRecord.type;
        // Type 0 maps to api, 1 to web, 2 to res, 4 to total and 5 to custom. Any other value,
        // including 3, maps to other.
        builder.append(type != 0 ? type != 1 ? type != 2 ? type != 4 ? type != 5 ? "mobile.traffic.daily.other.upstream" : "mobile.traffic.daily.custom.upstream" : "mobile.traffic.daily.total.upstream" : "mobile.traffic.daily.res.upstream" : "mobile.traffic.daily.web.upstream" : "mobile.traffic.daily.api.upstream");
        String upKey = builder.toString();
        int downType = trafficRecord.type;
        // Uses the same type mapping for downstream, added to the shared date_process_ prefix.
        String downKey = keyPrefix + (downType != 0 ? downType != 1 ? downType != 2 ? downType != 4 ? downType != 5 ? "mobile.traffic.daily.other.downstream" : "mobile.traffic.daily.custom.downstream" : "mobile.traffic.daily.total.downstream" : "mobile.traffic.daily.res.downstream" : "mobile.traffic.daily.web.downstream" : "mobile.traffic.daily.api.downstream");
        // Both additions happen under one lock so a flush never sees the upstream count without
        // the downstream one.
        synchronized (this.pendingTraffic) {
            // Null or zero byte counts add nothing, because addValue drops them.
            addValue(this.pendingTraffic, upKey, trafficRecord.txBytes);
            addValue(this.pendingTraffic, downKey, trafficRecord.rxBytes);
        }
        // Failures in record listeners are caught and reported. Failures in the app-state
        // listeners and callbacks below are not caught and reach the caller.
        try {
            Iterator recordListenerIterator = TrafficListenerRegistry.getInstance().getTrafficRecordListeners().iterator();
            while (recordListenerIterator.hasNext()) {
                ((TrafficRecordListener) recordListenerIterator.next()).onTrafficRecord(trafficRecord, processType);
            }
        } catch (Throwable throwable) {
            HashMap<String, String> reportTags = new HashMap<>();
            reportTags.put("methodName", "handleNewRecord");
            reporter.report(throwable, reportTags);
        }
        Iterator appStateListenerIterator = TrafficListenerRegistry.getInstance().getAppStateListeners().iterator();
        while (appStateListenerIterator.hasNext()) {
            ((AppStateListener) appStateListenerIterator.next()).onPageChanged();
        }
        Iterator callbackIterator = TrafficListenerRegistry.getInstance().getAllListeners().iterator();
        while (callbackIterator.hasNext()) {
            ((TrafficCallback) callbackIterator.next()).onTrafficChanged();
        }
    }

    /**
     * Skips values that are null or not positive. Otherwise adds to the current value, treating a
     * missing or null entry as 0; for example, 30 plus 12 stores 42. The method is not atomic, so
     * callers hold the map's lock.
     */
    public void addValue(Map<String, Long> map, String key, Long value) {
        if (value != null && value.longValue() > 0) {
            if (map.containsKey(key)) {
                Long current = map.get(key);
                map.put(key, Long.valueOf((current != null ? current.longValue() : 0L) + value.longValue()));
                return;
            }
            map.put(key, value);
        }
    }

    public static InterceptedTrafficManager getInstance() {
        return instance;
    }
}
