/*
 * Builds one Logan entry per network log: writeNetLog gathers device and app environment through
 * obtainEnv, joins it with the caller's tag map and JSON details in a NetLogContent, and writes
 * its string form under the "request" tag. The static fields hold process-wide extras that other
 * code sets through the setters. obtainEnv reads clientIp, envExtras and dolphinExtras on each
 * write, so a value set later shows up only in later logs. Listeners added with addExtraListener
 * sit in a shared list, and notifyExtraListeners calls them under that list's lock so they can
 * append data to tags and details.
 */
package com.meituan.metrics.traffic.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.meituan.android.common.metricx.AppInfo;
import com.meituan.android.common.metricx.InfoProviderHolder;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.android.common.metricx.utils.AppVersionUtils;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.common.metricx.utils.NetworkInfoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络日志向 Logan 上报的管理器。
 */
public final class NetLogReporter {

    /**
     * Raw list of NetLogExtraListener objects; it is also the lock that both addExtraListener and
     * notifyExtraListeners take, so any other access should synchronize on this same object.
     */
    public static ArrayList extraListeners = new ArrayList();

    public static final String[] logTags = new String[]{"request"};

    /**
     * Optional; obtainEnv adds it as clientIP only when it is non-empty.
     */
    public static String clientIp;

    /**
     * obtainEnv copies only four known keys out of this map and ignores the rest; setEnvExtras
     * replaces the reference, and a null map is tolerated by the null check in obtainEnv.
     */
    public static Map<String, Object> envExtras = new LinkedHashMap<>();

    /**
     * Written whole under env.dolphin here; NetReportCache.addRecord also attaches this same map
     * to cached records.
     */
    public static Map<String, Object> dolphinExtras = new LinkedHashMap<>();

    /**
     * 将一条网络日志写入 Logan。
     */
    public static void writeNetLog(Map<String, Object> metrics, JSONObject json) {
        System.currentTimeMillis();
        Context context = AppContextHolder.INSTANCE.getContext();
        NetLogContent netLogContent = new NetLogContent.Builder()
                .env(obtainEnv(context))
                .tags(metrics)
                .details(json)
                .build();

        Logan.w(netLogContent.toString(), 51, logTags);
    }

    /**
     * 生成日志的环境信息。
     * @return JsonObject
     * @param context
     */
    private static JSONObject obtainEnv(Context context) {
        JSONObject env = new JSONObject();
        // Any exception from a put is logged and swallowed, so the env object is returned holding
        // every key put before the failure.
        try {
            env.put("app", emptyIfNull(AppVersionUtils.getPackageName2(context)));
            InfoProviderHolder.InfoProvider infoProvider = AppInfo.infoProvider;
            env.put("appVersion", emptyIfNull(infoProvider.getAppVersion()));
            env.put("buildVersion", emptyIfNull(infoProvider.getSecret()));
            env.put("uuid", emptyIfNull(infoProvider.getUuid()));
            env.put("os", "Android");
            env.put("osVersion", Build.VERSION.RELEASE);
            env.put("deviceProvider", Build.MANUFACTURER);
            env.put("deviceType", Build.MODEL);
            // 对外提供的扩展数据
            if (!TextUtils.isEmpty(clientIp)) {
                env.put("clientIP", clientIp);
            }
            env.put("city", emptyIfNull(infoProvider.getCity()));
            env.put("mccmnc", emptyIfNull(NetworkInfoUtils.getMccMnc(context)));
            env.put("vpn", NetworkInfoUtils.getVpnStatus(context));

            // In privacy mode wifiName is left out entirely rather than sent empty.
            if (!NetPrivacyConfig.getInstance().isPrivacyMode()) {
                env.put("wifiName", NetworkInfoUtils.getWifiName(context));
            }

            if (null != envExtras && !envExtras.isEmpty()) {
                Object probeInfo = envExtras.get("probeInfo");
                // A Map probeInfo is wrapped in a JSONObject so it serializes as a nested object;
                // any other value is put as is, and org.json's put with a null value removes the
                // key instead of storing it.
                env.put("probeInfo", probeInfo instanceof Map ? new JSONObject((Map) probeInfo) : probeInfo);
                // A key missing from envExtras gives null here, which leaves that field out of
                // env.
                env.put("netIPStack", envExtras.get("netIPStack"));
                env.put("netQuality", envExtras.get("netQuality"));
                env.put("isWeakNet", envExtras.get("isWeakNet"));
            }

            if (null != dolphinExtras && !dolphinExtras.isEmpty()) {
                env.put("dolphin", new JSONObject(dolphinExtras));
            }

        } catch (Exception e) {
            Logger2.debug("Metricx", "getEnv json出错");
        }

        return env;
    }

    public static void setClientIp(String clientIp) {
        NetLogReporter.clientIp = clientIp;
    }

    public static void setEnvExtras(Map<String, Object> envExtras) {
        NetLogReporter.envExtras = envExtras;
    }

    public static void setDolphinExtras(Map<String, Object> dolphinExtras) {
        NetLogReporter.dolphinExtras = dolphinExtras;
    }

    public static Map<String, Object> getEnvExtras() {
        return envExtras;
    }

    public static Map<String, Object> getDolphinExtras(){
        return dolphinExtras;
    }

    /**
     * 空字符串或 "null" 时返回 ""
     * @param value 输入字符串
     * @return 输出字符串
     */
    public static String emptyIfNull(String value) {
        // Treats the literal text "null" like a missing value: emptyIfNull(null), emptyIfNull("")
        // and emptyIfNull("null") all return "", while anything else, including whitespace, is
        // returned unchanged.
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return "";
        }
        return value;
    }

    /**
     * 添加扩展数据监听器
     */
    public static void addExtraListener(NetLogExtraListener listener) {
        synchronized (extraListeners) {
            extraListeners.add(listener);
        }
    }

    /**
     * 通知扩展数据监听器。
     */
    public static void notifyExtraListeners(Map<String, Object> tags, JSONObject details) {
        synchronized (extraListeners) {
            // Listeners run in insertion order on the caller's thread while the lock is held, so a
            // slow listener also holds up registrations and other notifications.
            Iterator iterator = extraListeners.iterator();
            while (iterator.hasNext()) {
                NetLogExtraListener listener = (NetLogExtraListener) iterator.next();
                listener.appendTo(tags, details);
            }
        }
    }

    /**
     * 扩展数据监听器，可在此回调中向 {@code extras} 存入扩展数据。
     */
    public interface NetLogExtraListener {
        /**
         * Receives the live tags map and details object, so anything put into them lands directly
         * in the caller's data.
         */
        void appendTo(Map<String, Object> extras, JSONObject details);
    }
}
