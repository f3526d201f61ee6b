/*
 * Static helpers: a lazily loaded traffic-limit config read from the Horn cache and turned into a
 * TrafficController strategy, a privacy check that also reports each call to the privacy monitor,
 * a reflectively loaded IdleShark instance, log and toast posting through MSC, an enabled flag,
 * and a WGS-84 to GCJ-02 coordinate conversion. getTrafficLimitConfig caches the parsed config in
 * static fields and feeds applyTrafficStrategy, which in turn caches the request list and interval
 * it derives.
 */
package com.meituan.passport.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;
import com.meituan.android.privacy.impl.PrivacyState;
import com.meituan.android.privacy.impl.monitor.PrivacyMonitor;
import com.meituan.android.privacy.interfaces.monitor.PermissionEvent;
import com.meituan.android.privacy.proxy.PrivacyUtils;
import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.common.utils.ToastShowRunnable;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.meituan.trafficcontroller.TrafficController;
import com.sankuai.meituan.trafficcontroller.bean.TrafficStrategy;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UnknownFormatConversionException;

import dianping.com.remoteshark.RemoteShark;

public final class TrafficPrivacyHelper {

    /**
     * Raw Horn JSON; the text "null" is treated like an empty value and read from the cache again.
     */
    public static volatile String trafficLimitJson;
    /**
     * Once set, returned directly without reading the cache or parsing again.
     */
    public static volatile JsonObject trafficLimitConfig;
    /**
     * The same list object goes into every TrafficStrategy built here; it is filled under the
     * class lock, and an empty list triggers a reload on the next call.
     */
    public static ArrayList requests;
    /**
     * 0 means not loaded yet, and applyTrafficStrategy tries to read it again while it stays 0.
     */
    public static int timeInterval;
    public static volatile RemoteShark idleShark;
    public static boolean enabled;

    /**
     * Returns null when the raw JSON is missing or not a JSON object. Parse errors are swallowed,
     * and while trafficLimitConfig stays null each call parses trafficLimitJson again.
     */
    public static JsonObject getTrafficLimitConfig() {
        if (trafficLimitConfig != null) {
            return trafficLimitConfig;
        }

        if (TextUtils.isEmpty(trafficLimitJson) || TextUtils.equals(trafficLimitJson, "null")) {
            trafficLimitJson = Horn.accessCache("meituan_platform_business_traffic_limit");
        }
        if (!TextUtils.isEmpty(trafficLimitJson)) {
            JsonObject json = null;
            try {
                json = new JsonParser().parse(trafficLimitJson).getAsJsonObject();
            } catch (Exception e) {
            }

            if (json == null) {
                return null;
            }
            if (json.get("passport_requests_traffic_limit") != null) {
                try {
                    trafficLimitConfig = json.get("passport_requests_traffic_limit").getAsJsonObject();
                } catch (Exception e) {
                }
            }
        }
        return trafficLimitConfig;
    }


    /**
     * Example: a config of {"timeInterval":60,"requests":["a","b"]} gives a strategy with interval
     * 60 and the list [a, b]; with no config the interval is 0 and the list is empty.
     */
    public static TrafficController applyTrafficStrategy() {
        TrafficController controller = new TrafficController();
        ArrayList requests = null;
        // The lock keeps concurrent callers from both appending to the shared list, which would
        // duplicate its entries.
        synchronized (TrafficPrivacyHelper.class) {
            if (TrafficPrivacyHelper.requests != null && TrafficPrivacyHelper.requests.size() > 0) {
                requests = TrafficPrivacyHelper.requests;
            } else {
                if (TrafficPrivacyHelper.requests == null) {
                    TrafficPrivacyHelper.requests = new ArrayList();
                }
                JsonObject config = getTrafficLimitConfig();
                if (config != null && config.get("requests") != null) {

                    JsonArray array = null;
                    try {
                        array = config.get("requests").getAsJsonArray();
                    } catch (Exception e){}
                    if (array != null) {
                        for (JsonElement element : array) {
                            TrafficPrivacyHelper.requests.add(element.getAsString());
                        }
                    }
                }
                requests = TrafficPrivacyHelper.requests;
            }
        }
        // Read outside the lock; a missing or non-integer value leaves time at 0, so the next call
        // tries again.
        int time = timeInterval;
        if (time == 0) {
            JsonObject config = getTrafficLimitConfig();
            if (config != null && config.get("timeInterval") != null) {
                try {
                    time = config.get("timeInterval").getAsInt();
                    timeInterval = time;
                } catch (Exception e){}
            }

        }
        TrafficStrategy strategy = new TrafficStrategy(time,
                requests);
        controller.getConfig().setStrategy(strategy);
        return controller;
    }

    /**
     * requestType is a one-element out parameter for isCallAllowed and stays 0 unless that call
     * writes it. The event is sent only when a monitor is set, and the returned decision does not
     * depend on the monitor.
     */
    public static boolean reportPrivacyCall(String permissionName, String apiName, String detail) {
        int[] requestType = new int[1];
        boolean isPrivacyCanUse = PrivacyUtils.isCallAllowed(permissionName, apiName, requestType);

        PrivacyMonitor eventLogger = ErrorCodeChecker.privacyMonitor;
        if (eventLogger != null) {
            PermissionEvent event = new PermissionEvent();
            event.eventType = "callAPI";
            event.api = apiName;
            event.permission = permissionName;
            event.requestType = requestType[0];
            event.background = !PrivacyState.isAppForeground();
            event.detail = detail;
            event.callResult = isPrivacyCanUse ? "Called" : "NotCalled";
            event.fromProxy = true;
            eventLogger.onEvent(event);
        }

        return isPrivacyCanUse;
    }

    /**
     * The class is looked up by name on each call until an instance is obtained, and errors are
     * swallowed. An instance that reports itself unavailable yields null but stays cached, so a
     * later call can return it once it is available.
     */
    public static RemoteShark getIdleShark(Context context) {
        if (idleShark == null) {
            try {
                Class<?> instanceClass = Class.forName("dianping.com.idleshark.IdleShark");
                Method method = instanceClass.getMethod("instance", Context.class);
                idleShark = (RemoteShark) method.invoke(null, context);
            } catch (Throwable e) {
                e.getMessage();
            }
        }

        return idleShark != null && !idleShark.isAvailable() ? null : idleShark;
    }


    /**
     * Formats only when arguments are given, so text containing % with no arguments is posted as
     * is; with arguments, a bad pattern throws to the caller.
     */
    public static void logFormatted(String text, Object... args) {
        if (args.length > 0) {
            text = String.format(text, args);
        }
        postLog(-1, text);
        MSCLogger.onToast();
    }


    public static void logDebug(String objects) {
        postLog(0, objects);
        MSCLogger.onToast();
    }


    /**
     * Example: "a %q" with argument 1 throws UnknownFormatConversionException and is logged as "a
     * %q[1]"; other format errors are not caught here.
     */
    public static void showDebugToast(String format, Object... args) {
        try {
            if (args.length > 0) {
                format = String.format(format, args);
            }
        } catch (UnknownFormatConversionException e) {
            format = format + Arrays.toString(args);
        }
        MSCLogger.log("ToastUtils", "toastIfDebug:", format);
    }


    /** A short toast of the mini-program container. */
    public static void showToast(String text) {
        postLog(-1, text);
    }

    /**
     * Hands the message to the MSC executor rather than showing it on the caller's thread; the
     * levels used in this class are -1 and 0.
     */
    public static void postLog(int level, String msg) {
        MSCExecutors.post(new ToastShowRunnable(msg, level));
    }


    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }


    /**
     * Takes longitude first and returns {lng, lat} in the same order. Offsets are measured from
     * longitude 105 and latitude 35, built as a polynomial plus sine series, then scaled from
     * length to degrees below.
     */
    public static double[] wgs84ToGcj02(double lng, double lat) {
        double PI = 3.14159265358979324;
        double a = 6378245.0;
        double ee = 0.00669342162296594323;

        double dLat = lat - 35.0;
        double dLon = lng - 105.0;

        double dLatResult = -100.0 + 2.0 * dLon + 3.0 * dLat + 0.2 * dLat * dLat
                + 0.1 * dLon * dLat + 0.2 * Math.sqrt(Math.abs(dLon));
        dLatResult += (20.0 * Math.sin(6.0 * dLon * PI) + 20.0 * Math.sin(2.0 * dLon * PI)) * 2.0 / 3.0;
        dLatResult += (20.0 * Math.sin(dLat * PI) + 40.0 * Math.sin(dLat / 3.0 * PI)) * 2.0 / 3.0;
        dLatResult += (160.0 * Math.sin(dLat / 12.0 * PI) + 320 * Math.sin(dLat * PI / 30.0)) * 2.0 / 3.0;

        double dLngResult = 300.0 + dLon + 2.0 * dLat + 0.1 * dLon * dLon
                + 0.1 * dLon * dLat + 0.1 * Math.sqrt(Math.abs(dLon));
        dLngResult += (20.0 * Math.sin(6.0 * dLon * PI) + 20.0 * Math.sin(2.0 * dLon * PI)) * 2.0 / 3.0;
        dLngResult += (20.0 * Math.sin(dLon * PI) + 40.0 * Math.sin(dLon / 3.0 * PI)) * 2.0 / 3.0;
        dLngResult += (150.0 * Math.sin(dLon / 12.0 * PI) + 300.0 * Math.sin(dLon / 30.0 * PI)) * 2.0 / 3.0;

        // magic is 1 - ee·sin²(lat), giving divisors a(1-ee)/magic^1.5 for latitude and
        // a/sqrt(magic)·cos(lat) for longitude; at latitude 0 magic is 1, so they reduce to
        // a(1-ee)·PI and a·PI.
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLatResult = (dLatResult * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * PI);
        dLngResult = (dLngResult * 180.0) / (a / sqrtMagic * Math.cos(radLat) * PI);

        double mgLat = lat + dLatResult;
        double mgLng = lng + dLngResult;

        return new double[]{mgLng, mgLat};
    }

    // ASCII encodation: two digits are packed into one codeword
}
