/*
 * Turns app and runtime events into reports. getCommonTags gathers tags for the device, the app
 * and, when a context is given, the current run. The post* helpers merge those tags into the event
 * parameters and send the same map through RecceAppInfo's reporter twice: once as an Lx event and
 * once as a Raptor metric. Errors also go out as a JSON body, posted to a Raptor log endpoint
 * through the shared Retrofit client. The public report methods stamp recce_timestamp on the
 * caller's thread. When called on the UI thread they hand the remaining work to ThreadPoolUtils'
 * serial executor; otherwise they run it inline.
 */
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
    /**
     * These values match the literals that reportLx concatenates when it builds an Lx bid.
     */
    static final String LX_BID_PREFIX = "b_pay_";
    static final String LX_BID_SUFFIX = "_sc";
    static final String TAG = "RecceReportUtil";

    /**
     * Joins Build.SUPPORTED_ABIS with commas, without a trailing comma. For example, {"arm64-v8a",
     * "armeabi-v7a"} gives "arm64-v8a,armeabi-v7a". A null array gives "".
     */
    private static String getABI() {
        String[] abis = Build.SUPPORTED_ABIS;
        StringBuilder sb = new StringBuilder();
        if (abis != null) {
            for (int i = 0; i < abis.length; i++) {
                sb.append(abis[i]);
                if (i != abis.length - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Builds a new HashMap on every call, so callers may change it freely, as reportError does
     * when it adds its own tags. Missing string values become "" rather than null.
     */
    public static Map<String, Object> getCommonTags(RecceContextCompat recceContextCompat) {
        HashMap tags = new HashMap();
        // With a null context, only the device and app tags from the bottom half are filled in.
        if (recceContextCompat != null) {
            RecceCustomTagsProvider customStatisticsTagsProvider = recceContextCompat.getCustomStatisticsTagsProvider();
            if (customStatisticsTagsProvider != null) {
                // Custom tags go in first, so any of them that share a key with a tag added below
                // are overwritten by that tag.
                tags.putAll(customStatisticsTagsProvider.getCustomStatisticsTags());
            }
            HostRunData hostRunData = recceContextCompat.getHostRunData();
            if (hostRunData != null) {
                String component = "";
                tags.put("bundle_name", TextUtils.isEmpty(hostRunData.getBundleName()) ? "" : hostRunData.getBundleName());
                tags.put("wasm_version", TextUtils.isEmpty(hostRunData.getBundleVersion()) ? "" : hostRunData.getBundleVersion());
                tags.put("biz", TextUtils.isEmpty(hostRunData.getHost()) ? "" : hostRunData.getHost());
                if (!TextUtils.isEmpty(hostRunData.getComponent())) {
                    component = hostRunData.getComponent();
                }
                tags.put("component", component);
            }
            tags.put("container", TextUtils.isEmpty(recceContextCompat.getContainerType()) ? "" : recceContextCompat.getContainerType());
            // getTTIData() is dereferenced without a null check, so a context must always supply
            // TTI data.
            tags.put("isTTI", Boolean.valueOf(recceContextCompat.getTTIData().getTtiStatus() == TTIData.TTIStatus.Reported));
            tags.put("onBackground", Boolean.valueOf(recceContextCompat.isBackground()));
            tags.put("isPreload", Boolean.valueOf(recceContextCompat.isPreload()));
            // The value is "RTL" only when getForceRTL() is Boolean.TRUE; both null and false give
            // "LTR".
            tags.put("direction", (recceContextCompat.getForceRTL() == null || !recceContextCompat.getForceRTL().booleanValue()) ? "LTR" : "RTL");
        }
        tags.put("nb_platform", "android");
        tags.put("platform_version", String.valueOf(Build.VERSION.SDK_INT));
        tags.put("cpu_abi", getABI());
        tags.put("app_name", TextUtils.isEmpty(RecceAppInfo.getAppName()) ? "" : RecceAppInfo.getAppName());
        tags.put("app_version", TextUtils.isEmpty(RecceAppInfo.getAppVersion()) ? "" : RecceAppInfo.getAppVersion());
        tags.put("debug", Boolean.valueOf(AppUtils.isDebug(RecceAppInfo.getContext())));
        tags.put("flavor", TextUtils.isEmpty(RecceAppInfo.getFlavor()) ? "" : RecceAppInfo.getFlavor());
        tags.put("channel", TextUtils.isEmpty(RecceAppInfo.getChannel()) ? "" : RecceAppInfo.getChannel());
        tags.put("uuid", TextUtils.isEmpty(RecceAppInfo.getUuid()) ? "" : RecceAppInfo.getUuid());
        tags.put("isDevMode", Boolean.valueOf(RecceDevHolder.getInstance().isSupportDev()));
        tags.put("app_abi", ProcessUtils.is64Bit() ? "64" : "32");
        tags.put("technology_log_version", "9.6.0");
        tags.put("recce_version", "1.20.1.4-meituan");
        AppInfo appInfo = RecceAppInfo.getAppInfo();
        // user_id is "" when no AppInfo is set or its user id is empty.
        tags.put("user_id", (appInfo == null || TextUtils.isEmpty(appInfo.getUserId())) ? "" : appInfo.getUserId());
        return tags;
    }

    private static String getWebRaptorUrl() {
        // Region config may override the default Raptor host
        String url = "https://catfront.example/";
        RegionConfigProvider regionConfigProvider = RegionServiceUtils.getConfigProvider();
        if (regionConfigProvider != null) {
            String host = regionConfigProvider.getConfig("Raptor.webUrl");
            if (!TextUtils.isEmpty(host)) {
                url = "https://" + host + "/";
            }
        }
        return url;
    }

    /**
     * A null context means only the device and app tags are attached to the event.
     */
    public static void reportDuration(String eventName, float duration) {
        reportDuration(null, eventName, duration, null);
    }

    /**
     * Sends a light event that carries only the error's name and level name, under eventName, and
     * then sends the full error report through the public three-argument reportError.
     */
    private static void reportError(RecceContextCompat recceContextCompat, ReportErrorInfo reportErrorInfo, Map<String, String> map, String eventName) {
        HashMap eventParams = new HashMap();
        eventParams.put("error_name", reportErrorInfo.secCategory);
        eventParams.put("error_level", HostConstants.ErrorLevel.getLevelName(reportErrorInfo.level));
        reportEvent(recceContextCompat, eventName, eventParams);
        reportError(recceContextCompat, reportErrorInfo, map);
    }

    /**
     * Posts errorJson as the form field "c", with fixed query parameters and browser-like headers.
     * The call runs asynchronously through enqueue, and its outcome is passed only to
     * toastReportResult.
     */
    private static void reportErrorBody(String errorJson, String webVersion) {
        HashMap query = new HashMap();
        query.put("v", "1");
        query.put("sdk", "1.10.1");
        query.put("pageId", "owl-recce");
        query.put("webVersion", webVersion);
        HashMap headers = new HashMap();
        headers.put("Accept", "*/*");
        headers.put("Accept-Language", "zh-CN,zh;q=0.9");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Referer", "https://recce.example/");
        headers.put("User-Agent", RecceAppInfo.getUserAgent());
        HashMap fields = new HashMap();
        fields.put("c", errorJson);
        String url = getWebRaptorUrl() + "api/log/";
        // In dev mode the test endpoint replaces the region-based URL completely.
        if (RecceDevHolder.getInstance().isSupportDev()) {
            url = "https://catfront.test.example/api/log/";
        }
        Retrofit retrofit = RecceErrorReportRetrofit.get();
        // If no client is available, the report is dropped without notice.
        if (retrofit != null) {
            retrofit.create(RecceErrorReportService.class).postError(url, query, headers, fields).enqueue(new Callback<ResponseBody>() {
                @Override // com.sankuai.meituan.retrofit2.Callback
                public void onFailure(Call<ResponseBody> call, Throwable th) {
                    RecceReportUtil.toastReportResult(false, th.getMessage());
                }

                @Override // com.sankuai.meituan.retrofit2.Callback
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A body counts as success only if it contains both the success message and
                    // "result":0. Any other body counts as failure. A null body is reported with
                    // its HTTP code, for example "code=500".
                    if (response == null) {
                        return;
                    }
                    if (response.body() != null) {
                        boolean success = false;
                        String body = response.body().string();
                        if (!TextUtils.isEmpty(body) && body.contains("\"message\":\"success\"") && body.contains("\"result\":0")) {
                            success = true;
                        }
                        RecceReportUtil.toastReportResult(success, body);
                        return;
                    }
                    RecceReportUtil.toastReportResult(false, "code=" + response.code());
                }
            });
        }
    }

    /**
     * Any caller map passed here is changed in place, because recce_timestamp is added to it.
     */
    public static void reportEvent(String eventName, HashMap<String, Object> params) {
        reportEvent(null, eventName, params);
    }

    public static void reportPlatformError(String errorName, @Nullable String message) {
        reportPlatformError(null, errorName, message);
    }

    /**
     * Together with getDuration: getDuration(start) is now minus start. For example, a start of
     * 1000 read at 1250 gives 250 ms.
     */
    public static long current() {
        return System.currentTimeMillis();
    }

    /**
     * The caller's params map is stamped and then handed to another thread when called on the UI
     * thread, so callers should not reuse or change it after this call.
     */
    public static void reportBizEvent(RecceContextCompat recceContextCompat, String eventName, HashMap<String, Object> params, double value) {
        HashMap<String, Object> eventMap = params == null ? new HashMap<>() : params;
        // The timestamp is taken here on the caller's thread, so it records when the event
        // happened and not when the executor got to it.
        eventMap.put("recce_timestamp", Long.valueOf(System.currentTimeMillis()));
        Runnable runnable = () -> postBizEvent(eventMap, value, recceContextCompat, eventName);
        // Off the UI thread the work runs inline, so the calling thread blocks until both reports
        // are sent.
        if (UiThreadUtil.isOnUiThread()) {
            ThreadPoolUtils.obtainSerialExecutor().execute(runnable);
        } else {
            runnable.run();
        }
    }

    public static void reportDuration(RecceContextCompat recceContextCompat, String eventName, float duration) {
        reportDuration(recceContextCompat, eventName, duration, null);
    }

    public static void reportEvent(String eventName) {
        reportEvent(null, eventName, null);
    }

    public static long getDuration(long startTime) {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * The error report is also sent as an event named "recce_host_error", which equals
     * ReccePlatformEvent.RECCE_HOST_ERROR. The JS and wasm variants below follow the same pattern.
     */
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
     * The common tags are merged after "value", so a common tag with the same key would replace
     * it. The Raptor value is the given value when it is positive, otherwise 1.0. For example, 2.5
     * gives [2.5], while 0 or -3 gives [1.0].
     */
    static void postBizEvent(HashMap params, double value, RecceContextCompat recceContextCompat, String eventName) {
        params.put("value", Double.valueOf(value));
        params.putAll(getCommonTags(recceContextCompat));
        reportLx(recceContextCompat, eventName, params);
        ArrayList values = new ArrayList();
        if (value > 0.0d) {
            values.add(Float.valueOf((float) value));
        } else {
            values.add(Float.valueOf(1.0f));
        }
        reportRaptor(recceContextCompat, eventName, params, values);
    }

    /**
     * Marks every duration as "success" and records it both as the "value" tag and as the single
     * Raptor value. extraTag is added only when it is not null.
     */
    static void postDurationWithExtraTag(HashMap params, float duration, String extraTag, RecceContextCompat recceContextCompat, String eventName) {
        params.put("status", "success");
        params.put("value", Float.valueOf(duration));
        if (extraTag != null) {
            params.put("extraTag", extraTag);
        }
        params.putAll(getCommonTags(recceContextCompat));
        reportLx(recceContextCompat, eventName, params);
        ArrayList values = new ArrayList();
        values.add(Float.valueOf(duration));
        reportRaptor(recceContextCompat, eventName, params, values);
    }

    /**
     * Does the same as postDurationWithExtraTag, but never adds an extraTag.
     */
    static void postDuration(HashMap params, float duration, RecceContextCompat recceContextCompat, String eventName) {
        params.put("status", "success");
        params.put("value", Float.valueOf(duration));
        params.putAll(getCommonTags(recceContextCompat));
        reportLx(recceContextCompat, eventName, params);
        ArrayList values = new ArrayList();
        values.add(Float.valueOf(duration));
        reportRaptor(recceContextCompat, eventName, params, values);
    }

    /**
     * A plain event is counted once, so Raptor receives a single value of 1.0.
     */
    static void postEvent(HashMap params, RecceContextCompat recceContextCompat, String eventName) {
        params.putAll(getCommonTags(recceContextCompat));
        reportLx(recceContextCompat, eventName, params);
        reportRaptor(recceContextCompat, eventName, params, Arrays.asList(Float.valueOf(1.0f)));
    }

    /**
     * A null params map is replaced by a new one; a non-null map is changed in place and sent, not
     * copied.
     */
    public static void reportEvent(RecceContextCompat recceContextCompat, String eventName, HashMap<String, Object> params) {
        HashMap<String, Object> eventMap = params == null ? new HashMap<>() : params;
        eventMap.put("recce_timestamp", Long.valueOf(System.currentTimeMillis()));
        Runnable runnable = () -> postEvent(eventMap, recceContextCompat, eventName);
        if (UiThreadUtil.isOnUiThread()) {
            ThreadPoolUtils.obtainSerialExecutor().execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Always starts from a new map, so no caller map is changed.
     */
    public static void reportDuration(RecceContextCompat recceContextCompat, String eventName, float duration, @Nullable String extraTag) {
        HashMap params = new HashMap();
        params.put("recce_timestamp", Long.valueOf(System.currentTimeMillis()));
        if (recceContextCompat != null) {
            // process_status is read when the call is made, on the caller's thread, before any
            // move to the executor.
            params.put("process_status", recceContextCompat.getRecceProcessMonitor().getStatusSummary());
        }
        Runnable runnable = () -> postDurationWithExtraTag(params, duration, extraTag, recceContextCompat, eventName);
        if (UiThreadUtil.isOnUiThread()) {
            ThreadPoolUtils.obtainSerialExecutor().execute(runnable);
        } else {
            runnable.run();
        }
    }

    public static void reportLx(RecceContextCompat recceContextCompat, String eventName, HashMap<String, Object> params) {
        // The bid wraps the event name. For example, "recce_show" becomes "b_pay_recce_show_sc".
        String bid = "b_pay_" + eventName + "_sc";
        RecceReporter reporter = RecceAppInfo.getReporter();
        // If no reporter is set, the Lx event is dropped. reportRaptor handles a missing reporter
        // in the same way.
        if (reporter != null) {
            reporter.reportLx("SC", "c_pay_neo", bid, "", params);
        }
    }

    /**
     * The event keeps at most the first 200 characters of the message, but the error report below
     * carries the full message as its content.
     */
    public static void reportPlatformError(RecceContextCompat recceContextCompat, String errorName, @Nullable String message) {
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("error_name", errorName);
        if (message != null) {
            eventParams.put("error_message", message.length() > 200 ? message.substring(0, 200) : message);
        }
        reportEvent(recceContextCompat, "recce_platform_error", eventParams);
        // The project name and version are fixed here, so the version is sent as webVersion on
        // every platform error.
        reportError(recceContextCompat, new ReportErrorInfo(1, 1, 2, "com.sankuai.wasai.platform", "1.20.1.4-meituan", errorName, message), new HashMap());
    }

    public static void reportRaptor(RecceContextCompat recceContextCompat, String eventName, HashMap<String, Object> params, List<Float> list) {
        RecceReporter reporter = RecceAppInfo.getReporter();
        if (reporter != null) {
            reporter.reportRaptor(eventName, params, list);
        }
    }

    /**
     * Sends a JSON array holding one error object. Its dynamicMetric holds the common tags, with
     * entries from map replacing any tags that share a key. If building the JSON throws
     * JSONException, nothing is sent and the exception is swallowed.
     */
    public static void reportError(RecceContextCompat recceContextCompat, ReportErrorInfo reportErrorInfo, Map<String, String> map) {
        try {
            JSONObject errorJson = new JSONObject();
            errorJson.put("project", reportErrorInfo.projectName);
            errorJson.put("category", HostConstants.ErrorCategory.getRaptorErrorCategory(reportErrorInfo.category));
            errorJson.put("level", HostConstants.ErrorLevel.getLevelName(reportErrorInfo.level));
            errorJson.put("sec_category", reportErrorInfo.secCategory);
            errorJson.put("content", reportErrorInfo.content);
            errorJson.put("unionId", RecceAppInfo.getUuid());
            errorJson.put("timestamp", System.currentTimeMillis());
            errorJson.put("resourceUrl", "");
            errorJson.put("realUrl", "");
            errorJson.put("pageUrl", "");
            errorJson.put("os", "Android");
            Map<String, Object> commonTags = getCommonTags(recceContextCompat);
            if (map != null) {
                commonTags.putAll(map);
            }
            errorJson.put("dynamicMetric", new JSONObject(commonTags));
            JSONArray errors = new JSONArray();
            errors.put(errorJson);
            // The error's version is sent as the webVersion query parameter of the post.
            reportErrorBody(errors.toString(), reportErrorInfo.version);
        } catch (JSONException e) {
        }
    }

    private static void toastReportResult(boolean success, String detail) {
        Context context = RecceAppInfo.getContext();
        // Only debug builds with an app context get past this check.
        if (context == null || !AppUtils.isDebug(context)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(success ? "错误日志上报成功: " : "错误日志上报失败: ");
        sb.append(detail);
    }

    public static void reportPlatformError(String errorName, @Nullable String message, HashMap<String, Object> extras) {
        reportPlatformError(null, errorName, message, extras);
    }

    /**
     * Like the three-argument form, but it also merges extras. extras are added after error_name
     * and error_message, so an extra with either key replaces it in the event.
     */
    public static void reportPlatformError(RecceContextCompat recceContextCompat, String errorName, @Nullable String message, HashMap<String, Object> extras) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("error_name", errorName);
        if (message != null) {
            eventMap.put("error_message", message.length() > 200 ? message.substring(0, 200) : message);
        }
        if (extras != null && extras.size() > 0) {
            eventMap.putAll(extras);
        }
        reportEvent(recceContextCompat, "recce_platform_error", eventMap);
        ReportErrorInfo reportErrorInfo = new ReportErrorInfo(1, 1, 2, "com.sankuai.wasai.platform", "1.20.1.4-meituan", errorName, message);
        HashMap tags = new HashMap();
        // Extra values become strings through String.valueOf, as the error tags require, so a null
        // value becomes "null".
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                tags.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        reportError(recceContextCompat, reportErrorInfo, tags);
    }

    /**
     * A non-null params map is stamped in place and may be read on another thread, so the caller
     * should not change it after this call.
     */
    public static void reportDuration(RecceContextCompat recceContextCompat, String eventName, float duration, @Nullable String extraTag, @Nullable HashMap<String, Object> params) {
        HashMap<String, Object> durationMap = params == null ? new HashMap<>() : params;
        durationMap.put("recce_timestamp", Long.valueOf(System.currentTimeMillis()));
        if (recceContextCompat != null) {
            durationMap.put("process_status", recceContextCompat.getRecceProcessMonitor().getStatusSummary());
        }
        Runnable runnable = () -> postDurationWithExtraTag(durationMap, duration, extraTag, recceContextCompat, eventName);
        if (UiThreadUtil.isOnUiThread()) {
            ThreadPoolUtils.obtainSerialExecutor().execute(runnable);
        } else {
            runnable.run();
        }
    }

    /** A wall-clock time from current(), as hour to millisecond. */
    public static String formatTime(long time) {
        // Builds a new formatter on each call, because SimpleDateFormat is not thread-safe and
        // this may run both on the executor and on callers' threads. It uses the default time zone
        // and a 24-hour clock, for example "13:05:09.042".
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    /** An event that carries the time of a step, as formatTime gives it. */
    public static void reportTimeEvent(RecceContextCompat recceContextCompat, String eventName, String time) {
        reportTimeEventWithMessage(recceContextCompat, eventName, time, null);
    }

    /**
     * The time string is sent as it is given. message is added only when it is not null.
     */
    public static void reportTimeEventWithMessage(RecceContextCompat recceContextCompat, String eventName, String time, @Nullable String message) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", time);
        if (message != null) {
            params.put("message", message);
        }
        reportEvent(recceContextCompat, eventName, params);
    }

    /** A step of the page's life (appear, background...), written to the log with its time. */
    public static void reportLifecycle(long timestamp, String event, String message, @Nullable Map<String, Object> map) {
        // The event name gets a "lifecycle_" prefix, so "appear" is logged as "lifecycle_appear".
        logTimeline(timestamp, "lifecycle_" + event, message, map);
    }

    /** One line of the run's timeline in the log: time, step, message and data. */
    public static void logTimeline(long timestamp, String event, String message, @Nullable Map<String, Object> map) {
        // Logs one line of the form "13:05:09.042 lifecycle_appear msg {k=v}". The map part is
        // left out entirely when the map is null.
        ExceptionUtils.log("RecceTimeline", formatTime(timestamp) + " " + event + " " + message + (map == null ? "" : " " + map));
    }
}
