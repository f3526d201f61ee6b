/*
 * Samples system-level traffic on a timer and passes each snapshot to the registered connection
 * listeners. It also turns one storage key's saved daily totals into report fields. Sampling does
 * nothing until initialize runs. initialize creates the provider, sets the shared initialized flag
 * and context, and registers for background callbacks. It then posts the first sample 8 seconds
 * later on TrafficCenter.scheduler. From then on, each run of trafficTask samples and reposts
 * itself 30 seconds later, and each switch to background posts one extra sample.
 */
package com.meituan.metrics.traffic.system;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.kitefly.ThrottledLogger;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.common.metricx.utils.ProcessUtils2;
import com.meituan.metrics.traffic.ConfigStore;
import com.meituan.metrics.traffic.TrafficCenter;
import com.meituan.metrics.traffic.listener.ConnectionChangeListener;
import com.meituan.metrics.traffic.listener.TrafficListenerRegistry;
import com.meituan.metrics.util.TrafficSnapshot;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 系统维度流量统计类
 */
public final class SystemTrafficManager implements PageTraceHelper.BackgroundListener {

    //------------- 相关常量

    private static final String TAG = "TrafficSysManager";

    // 流量采集任务间隔
    private static final long TRAFFIC_TASK_DELAY = 30000L;

    /**
     * Lazily created singleton, published through double-checked locking in getInstance; volatile
     * makes the half-built object invisible to other threads.
     */
    public static volatile SystemTrafficManager instance;

    /**
     * Static, so it stays set for the whole process once initialize has run; the update methods
     * check it before touching provider or context.
     */
    public static volatile boolean initialized = false;

    public Context context;

    // 周期性采集系统流量的任务
    public final Runnable trafficTask = () -> updateAndReschedule(this);

    public TrafficProvider provider;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SystemTrafficManager getInstance() {
        if (instance == null) {
            synchronized (SystemTrafficManager.class) {
                if (instance == null) {
                    instance = new SystemTrafficManager();
                }
            }
        }
        return instance;
    }

    /**
     * 计算缓存的流量数据，并产生流量记录
     *
     * @param statKey          缓存key
     * @param data             统计结果
     * @param sharedPreference 用于访问存储的上下文
     */
    public final Pair<Long, Long> collectDailyTraffic(String statKey, Map<String, Object> data, Context sharedPreference) {
        // All daily totals for the key live in this named store; missing values fall back to 0L,
        // so a fresh key reports zeros.
        CIPStorageCenter appStatCipCustomCache = CIPStorageCenter.instance(sharedPreference, "new_metrics_sys_traffic", 2);
        // 每日流量总流量
        long upTotal = (Long) ConfigStore.getInstance().get(appStatCipCustomCache, statKey, "tx", 0L);
        data.put("mobile.traffic.daily.total.upstream", upTotal);
        long downTotal = (Long) ConfigStore.getInstance().get(appStatCipCustomCache, statKey, "rx", 0L);
        data.put("mobile.traffic.daily.total.downstream", downTotal);
        data.put("mobile.traffic.foreground.total", ConfigStore.getInstance().get(appStatCipCustomCache, statKey, "foreground", 0L));
        data.put("mobile.traffic.background.total", ConfigStore.getInstance().get(appStatCipCustomCache, statKey, "background", 0L));

        // wifi和移动网络细分统计
        data.put("mobile.traffic.wifi.total", ConfigStore.getInstance().get(appStatCipCustomCache, statKey, "wifi", 0L));
        data.put("mobile.traffic.mobile.total", ConfigStore.getInstance().get(appStatCipCustomCache, statKey, "mobile", 0L));

        //分bucket 数据
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Bucket data is read only on API 28 and above and defaults to the string "unknown"
            // rather than a number.
            data.put("lastBucketMap", ConfigStore.getInstance().get(appStatCipCustomCache,
                    statKey, "systraffic_bucket", "unknown"));
            data.put("lastTodayBeginTs", ConfigStore.getInstance().get(appStatCipCustomCache,
                    statKey, "systraffic_beginTs", "unknown"));
        }

        // Clearing right after reading keeps the same stored totals from being handed out again
        // for this key.
        ConfigStore.getInstance().clearStorage(appStatCipCustomCache, statKey);
        //同时清空 metrics_sys_traffic_ 前缀的旧缓存
        ConfigStore.getInstance().clearPrefix(sharedPreference, "metrics_sys_traffic_");

        // First is the upstream total and second the downstream total, the same values put in
        // data.
        return new Pair<>(upTotal, downTotal);
    }

    public final void initialize(@NonNull Context context) {
        Logger2.debug(TAG, "init 冷启动初始化");
        provider = TrafficProviderFactory.create(context);
        initialized = true;
        this.context = context;
        // 注册前后台切换回调
        PageTraceHelper.getInstance().registerListener(this, false);
        // 开始对流量进行统计
        TrafficCenter.scheduler.postDelayed(trafficTask, 8000L);
    }

    /**
     * Returns an empty snapshot when not initialized; unlike updateSystemTraffic it notifies no
     * listeners.
     */
    public final TrafficSnapshot triggerUpdate() {
        Logger2.debug(TAG, "triggerUpdateTraffic start");
        TrafficSnapshot curTraffic = new TrafficSnapshot();
        if (initialized) {
            provider.fillTraffic(curTraffic, ProcessUtils2.isAppInBackground(context));
        }
        return curTraffic;
    }

    public final void updateSystemTraffic() {
        Logger2.debug(TAG, "updateSystemTraffic start");
        if (!initialized) {
            return;
        }
        TrafficSnapshot curTraffic = new TrafficSnapshot();
        // Background state is read once, so the provider and every listener see the same value for
        // this sample.
        boolean appInBackground = ProcessUtils2.isAppInBackground(context);

        provider.fillTraffic(curTraffic, appInBackground);
        // If a listener throws, the rest of the loop is skipped for this sample and the error goes
        // to the throttled logger.
        try {
            // notify the traffic listeners
            java.util.List<ConnectionChangeListener> connectionListeners = TrafficListenerRegistry.getInstance().getConnectionListeners();
            for (ConnectionChangeListener listener : connectionListeners) {
                listener.onNetStateChanged(curTraffic, appInBackground);
            }

        } catch (Throwable t) {
            this.logger.report(t);
        }
    }

    @Override
    public final void onBackground() {
        // Runs one sample on the scheduler thread without starting another repeating chain.
        TrafficCenter.scheduler.post(() -> refreshTraffic(this));
    }

    public final ThrottledLogger logger;

    {
        // Created for every instance before any constructor body runs, so it is ready when
        // updateSystemTraffic reports a listener error.
        this.logger = new ThrottledLogger(TAG, 1, 300000L);
    }

    /**
     * Sampling comes first and the repost second; every call queues one more trafficTask, so
     * calling this from anywhere but the task starts a second 30-second chain.
     */
    public static void updateAndReschedule(SystemTrafficManager manager) {
        manager.updateSystemTraffic();
        TrafficCenter.scheduler.postDelayed(manager.trafficTask, TRAFFIC_TASK_DELAY);
    }

    public static void refreshTraffic(SystemTrafficManager manager) {
        manager.updateSystemTraffic();
    }
}
