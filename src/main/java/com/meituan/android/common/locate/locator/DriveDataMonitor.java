/*
 * Measures, once per monitoring session, how long it takes from start() to the first valid
 * location fix, and sends that time together with the latest geo timing to the monitoring service.
 * start() records the elapsed-realtime start and sets waitingFirstFix. setGeoResult stores geo
 * time and type only while that flag is set and monitoring is on. reportFirstLocation clears the
 * flag on the first valid fix, copies the shared fields under the instance lock and hands them to
 * a new background thread. stop() only switches monitoring off.
 */
package com.meituan.android.common.locate.locator;

import android.os.Build;
import android.os.SystemClock;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.platform.logs.LocateCatMonitorService;
import com.meituan.android.common.locate.provider.ApplicationInfos;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.util.GsonUtil;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 驾车场景数据监控
 */
public final class DriveDataMonitor {

    // 是否处于监听中
    public volatile boolean monitoring = false;
    // 监听开始时间
    public volatile long driveStartTime;
    // 是否仍在等待监听期间的第一个有效定位点
    public volatile boolean waitingFirstFix = false;
    // geo耗时
    public volatile long geoTime;
    // geo类型
    public volatile int geoType;

    /**
     * 监听开启
     */
    public final synchronized void start() {
        // A repeated start() during a session keeps the first start time, so the measured duration
        // covers the whole session.
        if (monitoring) {
            return;
        }
        driveStartTime = SystemClock.elapsedRealtime();
        waitingFirstFix = true;
        monitoring = true;
    }

    /**
     * 监听关闭
     */
    public final synchronized void stop() {
        // waitingFirstFix stays set after this, but reportFirstLocation and setGeoResult both also
        // require monitoring, so nothing is recorded until the next start().
        monitoring = false;
    }

    /**
     * 第一次定位点上传
     */
    public final synchronized void reportFirstLocation(MtLocation location) {
        if (!waitingFirstFix) {
            // skip
            return;
        }
        if (!monitoring) {
            // skip
            return;
        }
        if (!LocationUtils.isValidLatLon(location)) {
            // skip
            return;
        }
        // Cleared before dispatch, so only the first valid fix after each start() is reported and
        // later calls return at the first check.
        waitingFirstFix = false;
        String provider = location.getProvider();
        String from = location.getFrom();
        // Shared values are copied into locals while the lock is held, so the background thread
        // sees this session's numbers even if start() or setGeoResult run again.
        long startValue = driveStartTime;
        //计算开始到获取到第一个定位的耗时
        long firstConsuming = SystemClock.elapsedRealtime() - startValue;
        //上传信息
        long tempGeoTime = geoTime;
        int temGeoType = geoType;
        // Sending runs on its own named thread, so the caller does not wait on logging or sending
        // while it holds the lock.
        ReceiverUtils.newThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> _logs = new HashMap<>();
                _logs.put("from", from);
                _logs.put("provider", provider);
                _logs.put("driveStartTime", String.valueOf(startValue));
                _logs.put("sdkversion", String.valueOf(Build.VERSION.SDK_INT));
                _logs.put("appversion", ApplicationInfos.getInstance(ContextProvider.getContext()).platformVersion);
                // Only "mars" and "gears" providers send anything; any other provider is dropped
                // silently.
                switch (provider) {
                    // Example: start at 10,000 ms elapsed and a fix at 12,500 ms give
                    // firstConsuming 2,500, sent as 2500.0f; a second metric then carries the geo
                    // duration.
                    case "mars": {
                        LocateCatMonitorService.getInstance().send(
                                _logs,
                                Collections.singletonMap("LocateFirstGpsTimeConsuming",
                                        (float) (firstConsuming * 1.0)));
                        // geotype is put into the map only after the first send call.
                        _logs.put("geotype", String.valueOf(temGeoType));
                        LocateCatMonitorService.getInstance()
                                .send(_logs, Collections.singletonMap("LocateGeoTimeConsuming", (float) (tempGeoTime * 1.0)));
                        LogUtils.d("DriveDataMonitoring " + GsonUtil.getGson().toJson(_logs) + " firstConsuming:" + firstConsuming + " tempGeoTime:" + tempGeoTime);
                        break;
                    }
                    case "gears": {
                        LocateCatMonitorService.getInstance().send(
                                _logs,
                                Collections.singletonMap("LocateFirstGearsTimeConsuming",
                                        (float) (firstConsuming * 1.0)));
                        LogUtils.d("DriveDataMonitoring " + GsonUtil.getGson().toJson(_logs) + " firstConsuming:" + firstConsuming);
                        break;
                    }
                }
            }
        }, "DriveDataMonitoring_thread").start();
    }

    /**
     * geo返回结果
     */
    public final synchronized void setGeoResult(final long geoTime, final int geoType) {
        if (!waitingFirstFix) {
            // skip
            return;

        }
        if (!monitoring) {
            // skip
            return;
        }
        // A geo result that arrives after the first fix is ignored; start() does not reset these
        // fields, so a session with no geo result reports the previous values.
        this.geoTime = geoTime;
        this.geoType = geoType;

    }
}
