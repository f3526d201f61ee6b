/*
 * Emits sampled monitoring events for the standard login network plugins: oversized request
 * bodies, request and response plugin timing, and logout. Each method draws a number in [0,100000)
 * and reports only when it is below the count from StdMonitorHornUtils, so a count of N reports
 * about N in 100000 events. It then passes N/100000 as the rate to RaptorReporter.reportSampled.
 * One map serves as both the Babel body and the tag set.
 */
package com.meituan.passport.standard.utils;

import java.util.HashMap;
import java.util.Random;

/**
 * 新标准登录监控/监控上报
 */
public final class StdMonitorReporter {
    /**
     * One shared generator makes the sampling draws for every report type.
     */
    public static final Random random = new Random();

    // 接口数据体超限上报
    public static void reportRequestOversize(int code, String url, String networkLib) {
        int hitTime = StdMonitorHornUtils.getStdRequestOversize();
        // nextInt tops out at 99999, so a count of 100000 always reports, 0 never does, and 10
        // reports about one event in 10000.
        if (random.nextInt(100000) < hitTime) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("code", code);
            map.put("URL", url);
            map.put("networkType", networkLib);
            // The value 1.0 counts one event, and the rate that goes with it is the same count the
            // draw used.
            RaptorReporter.reportSampled("biz_passport_std_request_oversize", map,
                    1.0, map, StdMonitorHornUtils.toRatio(hitTime));
        }
    }

    // 请求拦截接口，平台未处理/处理上报
    public static void reportRequestPlugin(boolean isHit, double time, String networkLib) {
        // isHit picks the count. With the defaults, handled requests are always reported and
        // unhandled ones at about 0.01%.
        int hitTime = isHit ? StdMonitorHornUtils.getStdRequestHitTime() : StdMonitorHornUtils.getStdRequestNotHitTime();
        if (random.nextInt(100000) < hitTime) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", "平台网络库");
            map.put("handle", isHit);
            map.put("networkType", networkLib);
            map.put("businessVersion", "1");
            // 切面性能
            RaptorReporter.reportSampled("biz_passport_std_request_plugin_time", map,
                    time, map, StdMonitorHornUtils.toRatio(hitTime));
        }
    }

    // 返回切面接口总体上报(切面处理/注入)
    public static void reportResponsePlugin(String type, double time, boolean isHit, String networkLib) {
        int hitTime = isHit ? StdMonitorHornUtils.getStdResponseHitTime() : StdMonitorHornUtils.getStdResponseNotHitTime();
        // 返回切面接口上报
        if (random.nextInt(100000) < hitTime) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", "平台网络库");
            // Here "handle" holds the caller's type string, while isHit only picks the sampling
            // count.
            map.put("handle", type);
            map.put("networkType", networkLib);
            map.put("businessVersion", "1");
            // 切面性能
            RaptorReporter.reportSampled("biz_passport_std_response_plugin_time", map,
                    time, map, StdMonitorHornUtils.toRatio(hitTime));
        }
    }

    // 注销接口上报
    public static void reportLogout(String url, String code, String networkLib) {
        int hitTime = StdMonitorHornUtils.getStdLogout();
        // Same sampling as the other reports, with the code and URL as tags.
        if (random.nextInt(100000) < hitTime) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("code", code);
            map.put("URL", url);
            map.put("networkType", networkLib);
            // 注销
            RaptorReporter.reportSampled("biz_passport_std_logout", map,
                    1.0, map, StdMonitorHornUtils.toRatio(hitTime));
        }
    }
}
