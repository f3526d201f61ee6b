package com.meituan.android.neohybrid.neo.bridge.presenter;

import android.os.SystemClock;

import com.meituan.android.neohybrid.neo.report.NeoReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of a native page's load duration for the hybrid container: made when the page
 * starts loading; timeCost, posted once the page has loaded, keeps the time since then and
 * reports it with the page's name.
 */
public final class NativePageStatisLoadDuration {

    public final String pageName;
    public final long startTime = SystemClock.elapsedRealtime();
    public long duration = -1;

    public NativePageStatisLoadDuration(String pageName) {
        this.pageName = pageName;
    }

    public static void timeCost(NativePageStatisLoadDuration statis) {
        statis.duration = SystemClock.elapsedRealtime() - statis.startTime;
        Map<String, Object> values = new HashMap<>();
        values.put("page", statis.pageName);
        values.put("duration", statis.duration);
        NeoReporter.reportEvent(null, "native_page_load_duration", values);
    }
}
