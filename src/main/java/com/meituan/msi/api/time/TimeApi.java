/*
 * Serves clock readings to callers. getCurrentTimeSync samples the wall clock and two monotonic
 * clocks, while getNetworkTimeSync syncs an SNTP clock before reading it. Both async variants
 * answer through MsiContext.onSuccess; getNetworkTime relies on getNetworkTimeSync to call
 * onSuccess itself.
 */
package com.meituan.msi.api.time;

import android.os.SystemClock;

import com.meituan.android.time.SntpClock;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

/**
 * {@link SystemClock#elapsedRealtime()} 包含系统睡眠时间，{@link SystemClock#uptimeMillis()} 不包含，
 * 两者之差即为系统睡眠时间
 */
public class TimeApi implements IMsiApi {

    /**
     * 获得当前时间
     */
    @MsiApiMethod(name = "getCurrentTime", response = GetCurrentTimeResponse.class)
    public void getCurrentTime(final MsiContext context) {
        context.onSuccess(getCurrentTimeSync());
    }

    /**
     * 获取当前时间
     */
    @MsiApiMethod(name = "getCurrentTimeSync", response = GetCurrentTimeResponse.class)
    public GetCurrentTimeResponse getCurrentTimeSync() {
        // deviceStartupTime is the time elapsed since boot in milliseconds, not a wall-clock
        // timestamp.
        long deviceStartupTime = SystemClock.elapsedRealtime();
        long deviceTime = System.currentTimeMillis();
        long uptimeMillis = SystemClock.uptimeMillis();
        // Example: an elapsedRealtime of 10,000,000 and an uptimeMillis of 7,000,000 give
        // 3,000,000 ms, which is three thousand seconds spent in deep sleep.
        long systemSleepTime = deviceStartupTime - uptimeMillis;
        GetCurrentTimeResponse getCurrentTimeResponse = new GetCurrentTimeResponse();
        getCurrentTimeResponse.deviceStartupTime = deviceStartupTime;
        getCurrentTimeResponse.deviceTime = deviceTime;
        getCurrentTimeResponse.systemSleepTime = systemSleepTime;
        return getCurrentTimeResponse;
    }

    /**
     * 获得网络时间
     */
    @MsiApiMethod(name = "getNetworkTime", response = GetNetworkTimeResponse.class)
    public void getNetworkTime(final MsiContext context) {
        getNetworkTimeSync(context);
    }

    /**
     * 获得网络时间，同步接口
     *
     * @return 网络时间
     */
    @MsiApiMethod(name = "getNetworkTimeSync", response = GetNetworkTimeResponse.class)
    public GetNetworkTimeResponse getNetworkTimeSync(final MsiContext context) {
        final GetNetworkTimeResponse getNetworkTimeResponse = new GetNetworkTimeResponse();
        // The clock is synced on every request before it is read.
        SntpClock.syncTime(MsiEnvironment.getContext());
        getNetworkTimeResponse.timestamp = SntpClock.currentTimeMillis();
        // Because onSuccess is called here, the sync variant also answers the MsiContext in
        // addition to returning the response.
        context.onSuccess(getNetworkTimeResponse);
        return getNetworkTimeResponse;
    }

}
