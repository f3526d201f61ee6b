package com.meituan.android.recce.reporter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.recce.AppInfo;
import com.meituan.android.recce.RecceAppInfo;
import com.meituan.android.recce.context.RecceContextCompat;
import com.meituan.android.recce.dev.RecceDevHolder;
import com.meituan.android.recce.host.HostConstants;
import com.meituan.android.recce.utils.AppUtils;
import com.meituan.android.recce.utils.ExceptionUtils;
import com.meituan.android.recce.utils.ThreadPoolUtils;
import com.meituan.android.recce.utils.UiThreadUtil;
import com.meituan.android.recce.views.base.business.HostRunData;
import com.meituan.android.recce.views.tti.TTIData;
import com.meituan.android.regioninfo.serviceinterface.RegionConfigProvider;
import com.meituan.android.regioninfo.serviceinterface.utils.RegionServiceUtils;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecceReportUtil {
    static final String LX_BID_PREFIX = "b_pay_";
    static final String LX_BID_SUFFIX = "_sc";
    static final String TAG = "RecceReportUtil";

    /**
     * Joins the ABIs with commas and no trailing separator, e.g. {"arm64-v8a","armeabi-v7a"} gives
     * "arm64-v8a,armeabi-v7a". Gives "" when there are none.
     */
    private static String getABI() {
        String[] strArr = Build.SUPPORTED_ABIS;
        StringBuilder sb = new StringBuilder();
        if (strArr != null) {
            for (int i = 0; i < strArr.length; i++) {
                sb.append(strArr[i]);
                if (i != strArr.length - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Builds the tag map merged into every report. Provider tags go in first, so the fixed tags
     * below replace any provider key with the same name. With a null context, only device and app
     * tags are set. Null or empty strings are stored as "".
     */
    public static Map<String, Object> getCommonTags(RecceContextCompat recceContextCompat) {
        HashMap hashMap = new HashMap();
        if (recceContextCompat != null) {
            RecceCustomTagsProvider customStatisticsTagsProvider = recceContextCompat.getCustomStatisticsTagsProvider();
            if (customStatisticsTagsProvider != null) {
                hashMap.putAll(customStatisticsTagsProvider.getCustomStatisticsTags());
            }
            HostRunData hostRunData = recceContextCompat.getHostRunData();
            if (hostRunData != null) {
                String str = "";
                hashMap.put("bundle_name", TextUtils.isEmpty(hostRunData.getBundleName()) ? "" : hostRunData.getBundleName());
                hashMap.put("wasm_version", TextUtils.isEmpty(hostRunData.getBundleVersion()) ? "" : hostRunData.getBundleVersion());
                hashMap.put("biz", TextUtils.isEmpty(hostRunData.getHost()) ? "" : hostRunData.getHost());
                if (!TextUtils.isEmpty(hostRunData.getComponent())) {
                    str = hostRunData.getComponent();
                }
                hashMap.put("component", str);
            }
            hashMap.put("container", TextUtils.isEmpty(recceContextCompat.getContainerType()) ? "" : recceContextCompat.getContainerType());
            // getTTIData() is dereferenced unchecked, so a non-null context must supply TTI data.
            hashMap.put("isTTI", Boolean.valueOf(recceContextCompat.getTTIData().getTtiStatus() == TTIData.TTIStatus.Reported));
            hashMap.put("onBackground", Boolean.valueOf(recceContextCompat.isBackground()));
            hashMap.put("isPreload", Boolean.valueOf(recceContextCompat.isPreload()));
            // A null force-RTL flag is reported as "LTR".
            hashMap.put("direction", (recceContextCompat.getForceRTL() == null || !recceContextCompat.getForceRTL().booleanValue()) ? "LTR" : "RTL");
        }
        hashMap.put("nb_platform", "android");
        hashMap.put("platform_version", String.valueOf(Build.VERSION.SDK_INT));
        hashMap.put("cpu_abi", getABI());
        hashMap.put("app_name", TextUtils.isEmpty(RecceAppInfo.getAppName()) ? "" : RecceAppInfo.getAppName());
        hashMap.put("app_version", TextUtils.isEmpty(RecceAppInfo.getAppVersion()) ? "" : RecceAppInfo.getAppVersion());
        hashMap.put("debug", Boolean.valueOf(AppUtils.isDebug(RecceAppInfo.getContext())));
        hashMap.put("flavor", TextUtils.isEmpty(RecceAppInfo.getFlavor()) ? "" : RecceAppInfo.getFlavor());
        hashMap.put("channel", TextUtils.isEmpty(RecceAppInfo.getChannel()) ? "" : RecceAppInfo.getChannel());
        hashMap.put("uuid", TextUtils.isEmpty(RecceAppInfo.getUuid()) ? "" : RecceAppInfo.getUuid());
        hashMap.put("isDevMode", Boolean.valueOf(RecceDevHolder.getInstance().isSupportDev()));
        hashMap.put("app_abi", ProcessUtils.is64Bit() ? "64" : "32");
        hashMap.put("technology_log_version", "9.6.0");
        hashMap.put("recce_version", "1.20.1.4-meituan");
        AppInfo appInfo = RecceAppInfo.getAppInfo();
        hashMap.put("user_id", (appInfo == null || TextUtils.isEmpty(appInfo.getUserId())) ? "" : appInfo.getUserId());
        return hashMap;
    }

    private static String getWebRaptorUrl() {
        // Region config may override the default Raptor host
        String str = "https://catfront.example/";
        RegionConfigProvider regionConfigProvider = RegionServiceUtils.getConfigProvider();
        if (regionConfigProvider != null) {
            String host = regionConfigProvider.getConfig("Raptor.webUrl");
            if (!TextUtils.isEmpty(host)) {
                str = "https://" + host + "/";
            }
        }
        return str;
    }

    public static void reportDuration(String str, float f) {
        reportDuration(null, str, f, null);
    }

    /**
     * Each error produces two reports: a short event carrying only name and level through LX and
     * Raptor, then the full JSON error to the log endpoint.
     */
    private static void reportError(RecceContextCompat recceContextCompat, ReportErrorInfo reportErrorInfo, Map<String, String> map, String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_name", reportErrorInfo.secCategory);
        hashMap.put("error_level", HostConstants.ErrorLevel.getLevelName(reportErrorInfo.level));
        reportEvent(recceContextCompat, str, hashMap);
        reportError(recceContextCompat, reportErrorInfo, map);
    }

    /**
     * Sends the JSON array as the single form field "c". The call is enqueued and asynchronous.
     * Its outcome goes only to toastReportResult.
     */
    private static void reportErrorBody(String str, String webVersion) {
        HashMap hashMap = new HashMap();
        hashMap.put("v", "1");
        hashMap.put("sdk", "1.10.1");
        hashMap.put("pageId", "owl-recce");
        hashMap.put("webVersion", webVersion);
        HashMap headers = new HashMap();
        headers.put("Accept", "*/*");
        headers.put("Accept-Language", "zh-CN,zh;q=0.9");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Referer", "https://recce.example/");
        headers.put("User-Agent", RecceAppInfo.getUserAgent());
        HashMap fields = new HashMap();
        fields.put("c", str);
        String url = getWebRaptorUrl() + "api/log/";
        // Dev mode takes precedence over the region-configured host.
        if (RecceDevHolder.getInstance().isSupportDev()) {
            url = "https://catfront.test.example/api/log/";
        }
        Retrofit retrofit = RecceErrorReportRetrofit.get();
        if (retrofit != null) {
            retrofit.create(RecceErrorReportService.class).postError(url, hashMap, headers, fields).enqueue(new Callback<ResponseBody>() {
                @Override // com.sankuai.meituan.retrofit2.Callback
                public void onFailure(Call<ResponseBody> call, Throwable th) {
                    RecceReportUtil.toastReportResult(false, th.getMessage());
                }

                @Override // com.sankuai.meituan.retrofit2.Callback
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response == null) {
                        return;
                    }
                    if (response.body() != null) {
                        boolean success = false;
                        String string = response.body().string();
                        // Success needs both markers in the raw body text. A body with "success"
                        // but a nonzero result counts as a failure.
                        if (!TextUtils.isEmpty(string) && string.contains("\"message\":\"success\"") && string.contains("\"result\":0")) {
                            success = true;
                        }
                        RecceReportUtil.toastReportResult(success, string);
                        return;
                    }
                    // The response had no body, so only the HTTP code is reported.
                    RecceReportUtil.toastReportResult(false, "code=" + response.code());
                }
            });
        }
    }

    public static void reportEvent(String str, HashMap<String, Object> hashMap) {
        reportEvent(null, str, hashMap);
    }

    public static void reportPlatformError(String str, @Nullable String message) {
        reportPlatformError(null, str, message);
    }

    /**
     * Wall-clock milliseconds. Pair it with getDuration: start = current(), and later
     * getDuration(start) gives the elapsed ms.
     */
    public static long current() {
        return System.currentTimeMillis();
    }

    /**
     * The timestamp is taken at call time, before any thread hop. On the UI thread the work moves
     * to the serial executor, which keeps reports in order. Otherwise it runs inline on the
     * caller's thread.
     */
    public static void reportBizEvent(RecceContextCompat recceContextCompat, String str, HashMap<String, Object> hashMap, double d) {
        // A non-null caller map is changed in place, not copied.
        HashMap<String, Object> eventMap = hashMap == null ? new HashMap<>() : hashMap;
        eventMap.put("recce_timestamp", Long.valueOf(System.currentTimeMillis()));
        Runnable runnable = () -> postBizEvent(eventMap, d, recceContextCompat, str);
        if (UiThreadUtil.isOnUiThread()) {
            ThreadPoolUtils.obtainSerialExecutor().execute(runnable);
        } else {
            runnable.run();
        }
    }

    public static void reportDuration(RecceContextCompat recceContextCompat, String str, float f) {
        reportDuration(recceContextCompat, str, f, null);
    }

    public static void reportEvent(String str) {
        reportEvent(null, str, null);
    }

    public static long getDuration(long j) {
        return System.currentTimeMillis() - j;
    }

    public static void reportHostError(RecceContextCompat recceContextCompat, ReportErrorInfo reportErrorInfo, Map<String, String> map) {
        reportError(recceContextCompat, reportErrorInfo, map, "recce_host_error");
    }

    public static void reportJsError(RecceContextCompat recceContextCompat, ReportErrorInfo reportErrorInfo, Map<String, String> map) {
        reportError(recceContextCompat, reportErrorInfo, map, "recce_js_error");
    }

    public static void reportWasmError(RecceContextCompat recceContextCompat, ReportErrorInfo reportErrorInfo, Map<String, String> map) {
        reportError(recceContextCompat, reportErrorInfo, map, "recce_wasm_error");
    }

    /**
     * Raptor gets d narrowed to float, and a value of zero or below is replaced by 1.0. For
     * example, d = 2.5 sends [2.5] and d = 0 sends [1.0]. LX still receives the original double in
     * "value".
     */
    static void postBizEvent(HashMap hashMap, double d, RecceContextCompat recceContextCompat, String str) {
        hashMap.put("value", Double.valueOf(d));
        // Common tags are merged last and replace caller keys of the same name.
        hashMap.putAll(getCommonTags(recceContextCompat));
        reportLx(recceContextCompat, str, hashMap);
        ArrayList arrayList = new ArrayList();
        if (d > 0.0d) {
            arrayList.add(Float.valueOf((float) d));
        } else {
            arrayList.add(Float.valueOf(1.0f));
        }
        reportRaptor(recceContextCompat, str, hashMap, arrayList);
    }

    /**
     * "status" is always "success". extraTag is added only when it is non-null.
     */
    static void postDurationWithExtraTag(HashMap hashMap, float f, String extraTag, RecceContextCompat recceContextCompat, String str) {
        hashMap.put("status", "success");
        hashMap.put("value", Float.valueOf(f));
        if (extraTag != null) {
            hashMap.put("extraTag", extraTag);
        }
        hashMap.putAll(getCommonTags(recceContextCompat));
        reportLx(recceContextCompat, str, hashMap);
        ArrayList arrayList = new ArrayList();
        arrayList.add(Float.valueOf(f));
        reportRaptor(recceContextCompat, str, hashMap, arrayList);
    }

    static void postDuration(HashMap hashMap, float f, RecceContextCompat recceContextCompat, String str) {
        hashMap.put("status", "success");
        hashMap.put("value", Float.valueOf(f));
        hashMap.putAll(getCommonTags(recceContextCompat));
        reportLx(recceContextCompat, str, hashMap);
        ArrayList arrayList = new ArrayList();
        arrayList.add(Float.valueOf(f));
        reportRaptor(recceContextCompat, str, hashMap, arrayList);
    }

    /**
     * Raptor counts each event as a single occurrence of 1.0.
     */
    static void postEvent(HashMap hashMap, RecceContextCompat recceContextCompat, String str) {
        hashMap.putAll(getCommonTags(recceContextCompat));
        reportLx(recceContextCompat, str, hashMap);
        reportRaptor(recceContextCompat, str, hashMap, Arrays.asList(Float.valueOf(1.0f)));
    }

    /**
     * A null map is replaced by a new one. A non-null map is changed in place.
     */
    public static void reportEvent(RecceContextCompat recceContextCompat, String str, HashMap<String, Object> hashMap) {
        HashMap<String, Object> eventMap = hashMap == null ? new HashMap<>() : hashMap;
        eventMap.put("recce_timestamp", Long.valueOf(System.currentTimeMillis()));
        Runnable runnable = () -> postEvent(eventMap, recceContextCompat, str);
        if (UiThreadUtil.isOnUiThread()) {
            ThreadPoolUtils.obtainSerialExecutor().execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Always starts a fresh map, so callers cannot add tags through this overload.
     * "process_status" is added only when a context is given.
     */
    public static void reportDuration(RecceContextCompat recceContextCompat, String str, float f, @Nullable String extraTag) {
        HashMap hashMap = new HashMap();
        hashMap.put("recce_timestamp", Long.valueOf(System.currentTimeMillis()));
        if (recceContextCompat != null) {
            hashMap.put("process_status", recceContextCompat.getRecceProcessMonitor().getStatusSummary());
        }
        Runnable runnable = () -> postDurationWithExtraTag(hashMap, f, extraTag, recceContextCompat, str);
        if (UiThreadUtil.isOnUiThread()) {
            ThreadPoolUtils.obtainSerialExecutor().execute(runnable);
        } else {
            runnable.run();
        }
    }

    public static void reportLx(RecceContextCompat recceContextCompat, String str, HashMap<String, Object> hashMap) {
        // Same form as LX_BID_PREFIX + name + LX_BID_SUFFIX: "recce_fps" becomes
        // "b_pay_recce_fps_sc".
        String bid = "b_pay_" + str + "_sc";
        RecceReporter reporter = RecceAppInfo.getReporter();
        // When no reporter is registered, the report is dropped without notice.
        if (reporter != null) {
            reporter.reportLx("SC", "c_pay_neo", bid, "", hashMap);
        }
    }

    public static void reportPlatformError(RecceContextCompat recceContextCompat, String str, @Nullable String message) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("error_name", str);
        if (message != null) {
            // Only the event copy is cut to 200 chars. The full message still goes into the error
            // content.
            hashMap.put("error_message", message.length() > 200 ? message.substring(0, 200) : message);
        }
        reportEvent(recceContextCompat, "recce_platform_error", hashMap);
        reportError(recceContextCompat, new ReportErrorInfo(1, 1, 2, "com.sankuai.wasai.platform", "1.20.1.4-meituan", str, message), new HashMap());
    }

    public static void reportRaptor(RecceContextCompat recceContextCompat, String str, HashMap<String, Object> hashMap, List<Float> list) {
        RecceReporter reporter = RecceAppInfo.getReporter();
        if (reporter != null) {
            reporter.reportRaptor(str, hashMap, list);
        }
    }

    /**
     * Builds a one-element JSON array. Entries in map replace common tags with the same key. A
     * JSONException drops the report. The JSON is built on the caller's thread; only the HTTP call
     * is asynchronous.
     */
    public static void reportError(RecceContextCompat recceContextCompat, ReportErrorInfo reportErrorInfo, Map<String, String> map) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("project", reportErrorInfo.projectName);
            jSONObject.put("category", HostConstants.ErrorCategory.getRaptorErrorCategory(reportErrorInfo.category));
            jSONObject.put("level", HostConstants.ErrorLevel.getLevelName(reportErrorInfo.level));
            jSONObject.put("sec_category", reportErrorInfo.secCategory);
            jSONObject.put("content", reportErrorInfo.content);
            jSONObject.put("unionId", RecceAppInfo.getUuid());
            jSONObject.put("timestamp", System.currentTimeMillis());
            jSONObject.put("resourceUrl", "");
            jSONObject.put("realUrl", "");
            jSONObject.put("pageUrl", "");
            jSONObject.put("os", "Android");
            Map<String, Object> commonTags = getCommonTags(recceContextCompat);
            if (map != null) {
                commonTags.putAll(map);
            }
            jSONObject.put("dynamicMetric", new JSONObject(commonTags));
            JSONArray jSONArray = new JSONArray();
            jSONArray.put(jSONObject);
            reportErrorBody(jSONArray.toString(), reportErrorInfo.version);
        } catch (JSONException e) {
        }
    }

    private static void toastReportResult(boolean success, String str) {
        Context context = RecceAppInfo.getContext();
        // Acts only in debug builds, and only when an app context exists.
        if (context == null || !AppUtils.isDebug(context)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(success ? "错误日志上报成功: " : "错误日志上报失败: ");
        sb.append(str);
    }

    public static void reportPlatformError(String str, @Nullable String message, HashMap<String, Object> hashMap) {
        reportPlatformError(null, str, message, hashMap);
    }

    public static void reportPlatformError(RecceContextCompat recceContextCompat, String str, @Nullable String message, HashMap<String, Object> hashMap) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("error_name", str);
        if (message != null) {
            eventMap.put("error_message", message.length() > 200 ? message.substring(0, 200) : message);
        }
        // Extra entries are merged after error_name and error_message, so an extra key with either
        // name replaces them.
        if (hashMap != null && hashMap.size() > 0) {
            eventMap.putAll(hashMap);
        }
        reportEvent(recceContextCompat, "recce_platform_error", eventMap);
        ReportErrorInfo reportErrorInfo = new ReportErrorInfo(1, 1, 2, "com.sankuai.wasai.platform", "1.20.1.4-meituan", str, message);
        HashMap tags = new HashMap();
        if (hashMap != null) {
            for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                // Values are turned into strings for the error tags, so a null value becomes
                // "null".
                tags.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        reportError(recceContextCompat, reportErrorInfo, tags);
    }

    public static void reportDuration(RecceContextCompat recceContextCompat, String str, float f, @Nullable String extraTag, @Nullable HashMap<String, Object> hashMap) {
        // A non-null caller map is changed in place. The timestamp and process_status replace any
        // existing keys with those names.
        HashMap<String, Object> durationMap = hashMap == null ? new HashMap<>() : hashMap;
        durationMap.put("recce_timestamp", Long.valueOf(System.currentTimeMillis()));
        if (recceContextCompat != null) {
            durationMap.put("process_status", recceContextCompat.getRecceProcessMonitor().getStatusSummary());
        }
        Runnable runnable = () -> postDurationWithExtraTag(durationMap, f, extraTag, recceContextCompat, str);
        if (UiThreadUtil.isOnUiThread()) {
            ThreadPoolUtils.obtainSerialExecutor().execute(runnable);
        } else {
            runnable.run();
        }
    }

    /** A wall-clock time from current(), as hour to millisecond. */
    public static String formatTime(long time) {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    /** An event that carries the time of a step, as formatTime gives it. */
    public static void reportTimeEvent(RecceContextCompat recceContextCompat, String str, String time) {
        reportTimeEventWithMessage(recceContextCompat, str, time, null);
    }

    public static void reportTimeEventWithMessage(RecceContextCompat recceContextCompat, String str, String time, @Nullable String message) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("time", time);
        if (message != null) {
            hashMap.put("message", message);
        }
        reportEvent(recceContextCompat, str, hashMap);
    }

    /** A step of the page's life (appear, background...), written to the log with its time. */
    public static void reportLifecycle(long timestamp, String str, String message, @Nullable Map<String, Object> map) {
        logTimeline(timestamp, "lifecycle_" + str, message, map);
    }

    /** One line of the run's timeline in the log: time, step, message and data. */
    public static void logTimeline(long timestamp, String str, String message, @Nullable Map<String, Object> map) {
        ExceptionUtils.log("RecceTimeline", formatTime(timestamp) + " " + str + " " + message + (map == null ? "" : " " + map));
    }
}
