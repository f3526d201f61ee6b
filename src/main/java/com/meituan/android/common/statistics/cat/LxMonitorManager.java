/*
 * Singleton that collects the SDK's own health reports: network results, capped SDK exceptions,
 * upload statistics and sampled flow metrics. Most reports pass through the private monitor
 * overload. It runs only in the main process and lazily creates an LxCatMonitorService from the
 * appId that an already-built host monitor service holds. It then queues a pv4 call on one
 * single-thread executor, where addCommonParam adds the timestamp, launch id, a per-log UUID, a
 * sequence number and the time since markInitTimestamp. Metric values go separately through a
 * fresh MetricReport for each call. Logan writes record init details, default-channel changes and
 * exceptions.
 */
package com.meituan.android.common.statistics.cat;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.codelog.CodeLogger;
import com.dianping.monitor.impl.CatKeys;
import com.dianping.monitor.impl.MetricReport;
import com.dianping.networklog.Logan;
import com.meituan.android.common.statistics.Lx;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.StatisticsDelegate;
import com.meituan.android.common.statistics.channel.ChannelManager;
import com.meituan.android.common.statistics.config.ConfigManager;
import com.meituan.android.common.statistics.innerdatabuilder.GlobalSeqCounterBuilder;
import com.meituan.android.common.statistics.network.NetworkController;
import com.meituan.android.common.statistics.utils.JsonUtil;
import com.meituan.android.common.statistics.utils.LXAppUtils;
import com.meituan.android.common.statistics.utils.LogUtil;
import com.meituan.android.common.statistics.utils.SharedPreferencesHelper;
import com.meituan.android.common.statistics.utils.SntpUtil;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class LxMonitorManager {

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, during class initialization,
     * which the JVM performs once and thread-safely.
     */
    public static class SingletonHolder {
        private static final LxMonitorManager INSTANCE = new LxMonitorManager();

        private SingletonHolder() {
        }
    }

    /**
     * Per-type cap on exception reports for the life of the process; nothing in this class ever
     * lowers the counters again.
     */
    private static final int SDK_EXCEPTION_MAX_REPORT_CNT = 10;
    private static final String LX_SDK_API = "lxsdk_api";
    private static final String LX_SDK_EXCEPTION = "lxsdk_exception";
    private static final String LX_SDK_UPLOAD_STAT = "lxsdk_upload_stat";
    private static final String LX_SDK_LOGAN_INITIALIZED = "lxsdk_initialized";
    private static final String LX_SDK_LOGAN_DEFAULT_CHANNEL = "lxsdk_default_channel";

    /**
     * Returned by getResponseCode when there is no response at all, so failed requests still carry
     * a code.
     */
    private static final int UNKNOWN_ERROR_CODE = -201;
    private static final String SNIFFER_BUSINESS = "lxsdk";

    /**
     * App id given to every MetricReport that createMetricMonitorService builds; it is independent
     * of the appId used by initCat.
     */
    private static final int METRIC_APP_ID = 82;

    @NonNull
    private final Random mRandom = new Random();
    /**
     * Taken and incremented once per addCommonParam call, so each enriched report gets a
     * process-wide increasing log_seq starting at 0.
     */
    @NonNull
    private final AtomicInteger mRaptorLogSeq = new AtomicInteger(0);

    /**
     * Base for active_duration in elapsedRealtime milliseconds; it stays 0 until markInitTimestamp
     * runs, so earlier reports measure from device boot.
     */
    private long mInitTimestamp;

    private LxCatMonitorService mLxMonitorService;
    /**
     * A single worker thread runs the reports in submission order, away from the caller's thread.
     */
    private ExecutorService mCatExecutorService = Jarvis.newSingleThreadExecutor("cat_monitor");

    // 【SDK Exception】各类异常的数量记录
    private final Map<String, Integer> mSDKExceptionTypeCntMap = new ConcurrentHashMap<String, Integer>() {{
        // List all the exception type here
        put("db_query", 0);
        put("db_insert", 0);
        put("db_delete", 0);
        put("db_rebuild", 0);
        put("db_upgrade", 0);
        put("db_downgrade", 0);
        put("cip_set", 0);
    }};

    public static LxMonitorManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LxMonitorManager() {
    }

    /**
     * 初始化Raptor监控服务，仅在尚未初始化时创建
     */
    public synchronized void initCat(int appId) {
        // The context may still be null before the SDK is set up. appId must be positive. An
        // existing service is never replaced, so later calls with another appId have no effect.
        Context context = Statistics.getContext();
        if (context != null && appId > 0 && mLxMonitorService == null) {
            mLxMonitorService = new LxCatMonitorService(context, appId);
        }
    }

    // -------------------------- 各类Raptor-Prism上报点 --------------------------

    @NonNull
    private JSONObject addCommonParam(@Nullable JSONObject data) {
        // A caller-supplied object is filled in place, so the caller's JSONObject gains these
        // keys.
        JSONObject json = (data == null) ? new JSONObject() : data;
        try {
            // stm uses the SNTP-corrected clock, while pv4 is given the raw device time.
            json.put("stm", SntpUtil.currentTimeMillis());
            json.put("lxVersion", "4.128.1");
            ChannelManager channelManager = StatisticsDelegate.getInstance().getChannelManager();
            // The default channel's environment may be missing; appName and union_id are then
            // simply left out.
            Map<String, String> environment = channelManager == null ? null : channelManager.getDefaultEnvironment();
            if (environment != null) {
                JsonUtil.putStringIfNotEmpty(json, "appName", environment.get("appnm"));
                JsonUtil.putStringIfNotEmpty(json, "union_id", environment.get("union_id"));
            }
            json.put("app_launch_id", GlobalSeqCounterBuilder.getAppLauncherId());
            // 每条日志生成唯一的reportId
            json.put("reportId", UUID.randomUUID().toString());
            // Milliseconds since markInitTimestamp; see mInitTimestamp for the value before that
            // call.
            json.put("active_duration", getDeltaTimeFromLxInit());
            json.put("log_seq", mRaptorLogSeq.getAndIncrement());
            // Read from shared preferences with default 0; sendUploadStat resets the stored value
            // to 0 after each upload-stat report.
            json.put("report_stage", SharedPreferencesHelper.getInstance(Statistics.getContext()).getInteger("stat_report_stage", 0));
        } catch (Exception e) {
            // ignore
        }
        // If a put throws, the object returned has only the keys written before the failure.
        return json;
    }

    private int getTunnel(String url) {
        try {
            return "https".equalsIgnoreCase(new URL(url).getProtocol()) ? 8 : 0;
        } catch (Throwable e) {
            // ignore
        }
        return 0;
    }

    private synchronized void initCatIfNecessary() {
        String catValue = CatKeys.SERVICE_KEY;
        // 通过反射读取已有CatMonitorService实例中的appId
        Object monitorService = LXAppUtils.reflectField("com.dianping.monitor.impl.CatMonitorService", "monitorService");
        if (monitorService != null) {
            try {
                Class<?> classImpl = monitorService.getClass();
                // getDeclaredField searches only the runtime class itself; if it has no appId
                // field, the exception is swallowed and no service is created.
                Field appIdField = classImpl.getDeclaredField("appId");
                appIdField.setAccessible(true);
                Object appId = appIdField.get(monitorService);
                if (appId != null) {
                    // The cast expects an Integer; any other type throws and is swallowed. initCat
                    // locks the same instance, and the re-entrant lock lets this call proceed.
                    initCat((Integer) appId);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns true when the report must be dropped. Null or unseeded types are never capped.
     * Example: the first ten "db_query" calls raise its count from 0 to 10 and pass, and the
     * eleventh sees 10 >= 10 and is dropped.
     */
    private boolean limitSDKExceptionReport(String exceptionType) {
        Integer cnt = exceptionType == null ? null : mSDKExceptionTypeCntMap.get(exceptionType);
        if (cnt == null) {
            return false;
        }
        if (cnt >= SDK_EXCEPTION_MAX_REPORT_CNT) {
            return true;
        }
        mSDKExceptionTypeCntMap.put(exceptionType, cnt + 1);
        return false;
    }

    /**
     * Returns the six stored global-seq counters and clears them, so each value is reported once.
     * It returns null outside the main process, when all counters are zero, or if building the
     * JSON fails.
     */
    public JSONObject fetchAndResetFlowMonitorSeqs(Context context) {
        // 仅主进程
        if (!ProcessUtils.isMainProcess(context)) {
            return null;
        }
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(context);
        long apiGseq = sp.getFlowMonitorSeq("lxsdk_api_gseq", 0L);
        long wGseq = sp.getFlowMonitorSeq("lxsdk_w_gseq", 0L);
        long rGseq = sp.getFlowMonitorSeq("lxsdk_r_gseq", 0L);
        long netGseq = sp.getFlowMonitorSeq("lxsdk_net_gseq", 0L);
        long successGseq = sp.getFlowMonitorSeq("lxsdk_success_gseq", 0L);
        long backlogSuccessGseq = sp.getFlowMonitorSeq("lxsdk_backlog_success_gseq", 0L);
        // When all six are zero nothing is reset, and the method returns null.
        if (apiGseq != 0L || wGseq != 0L || rGseq != 0L || netGseq != 0L || successGseq != 0L || backlogSuccessGseq != 0L) {
            // 重置K-V: global-seq
            sp.resetFlowMonitorSeqs();
            try {
                JSONObject json = new JSONObject();
                json.put("apiGseq", apiGseq);
                json.put("wGseq", wGseq);
                json.put("rGseq", rGseq);
                json.put("netGseq", netGseq);
                json.put("successGseq", successGseq);
                json.put("backlogSuccessGseq", backlogSuccessGseq);
                return json;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * @param metricKey 上报PV的metric_id
     */
    public void reportFlowMonitorMetric(String metricKey) {
        // The sample rate comes from remote config; a miss drops the report before any work is
        // queued.
        if (!LXAppUtils.hitSample(ConfigManager.getInstance(Statistics.getContext())
                .getRaptorMetricSampleRate())) {
            return;
        }
        // Counts one occurrence by reporting the value 1.0.
        reportMonitorMetric(metricKey);
    }

    /**
     * @param metricKey  上报PV的metric_id
     * @param metricData 需要聚合统计的数值
     * @param sampleRate 采样率
     */
    public void reportFlowMonitorMetric(String metricKey, float metricData, double sampleRate) {
        if (!LXAppUtils.hitSample(sampleRate)) {
            return;
        }
        reportMonitorMetric(metricKey, metricData);
    }

    public void reportNetworkResult(String url, RequestBody body, Response<NetworkController.RealResponse> response,
                                    long rtt, JSONObject data, double sampleRate) {
        if (!LXAppUtils.hitSample(sampleRate)) {
            return;
        }
        // Falls back to -201 when the request produced no response.
        int code = getResponseCode(response);
        NetworkController.RealResponse rResponse = response == null ? null : response.body();
        // 响应body的字符串长度
        int rSize = (rResponse == null) ? 0 : rResponse.toString().length();
        int qSize = 0;
        try {
            // The long content length is narrowed to int; if contentLength throws, qSize stays 0.
            qSize = body == null ? 0 : (int) body.contentLength();
        } catch (Throwable ignored) {
        }
        // Sampling was already applied above, so a fixed rate of 100 is passed on.
        monitor(LX_SDK_API, getTunnel(url), code, qSize, rSize, (int) rtt, data, 100);
    }

    /**
     * Goes only to Logan, so unlike monitor it has no main-process check and needs no monitor
     * service.
     */
    public void logDefaultChannelChange(String channel) {
        JSONObject json = new JSONObject();
        try {
            json.put("path", LX_SDK_LOGAN_DEFAULT_CHANNEL);
            json.put("channel", channel);
            json.put("app_launch_id", GlobalSeqCounterBuilder.getAppLauncherId());
            Logan.w(json.toString(), 8);
        } catch (Exception ignored) {
        }
    }

    /**
     * Logs an init snapshot to Logan: app name, default channel and launch id, plus the report
     * URLs only when they are non-empty.
     */
    public void logFinishInit() {
        JSONObject json = new JSONObject();
        try {
            json.put("path", LX_SDK_LOGAN_INITIALIZED);
            json.put("appnm", LXAppUtils.getApplicationName(Statistics.getContext()));
            json.put("default_channel", Lx.getDefaultChannelName());
            json.put("app_launch_id", GlobalSeqCounterBuilder.getAppLauncherId());
            if (Statistics.getExtraParameter() != null) {
                String reportUrl = Statistics.getExtraParameter().getReportUrl();
                if (!TextUtils.isEmpty(reportUrl)) {
                    json.put("report_url", reportUrl);
                }
                String quickReportUrl = Statistics.getExtraParameter().getHReportUrl();
                if (!TextUtils.isEmpty(quickReportUrl)) {
                    json.put("quick_report_url", quickReportUrl);
                }
            }
            Logan.w(json.toString(), 8);
        } catch (Exception ignored) {
        }
    }

    public void sendSDKException(String errorMessage, JSONObject data) {
        // An empty errorCode is skipped by putStringIfNotEmpty, so no "msg" key is written.
        sendSDKException(errorMessage, "", data);
    }

    public void sendSDKException(String errorMessage, String errorCode) {
        sendSDKException(errorMessage, errorCode, null);
    }

    /**
     * @param errorMessage 异常类型，写入"type"
     * @param errorCode    异常信息，写入"msg"
     */
    public void sendSDKException(String errorMessage, String errorCode, JSONObject data) {
        // Only types seeded in mSDKExceptionTypeCntMap are capped at ten; all others are always
        // reported.
        if (limitSDKExceptionReport(errorMessage)) {
            return;
        }

        // A supplied data object is modified in place; non-empty type and msg values overwrite any
        // existing keys of those names.
        JSONObject eJson = data != null ? data : new JSONObject();
        JsonUtil.putStringIfNotEmpty(eJson, "type", errorMessage);
        JsonUtil.putStringIfNotEmpty(eJson, "msg", errorCode);
        String content = eJson.toString();
        // The Logan and local log writes happen even when monitor later drops the report outside
        // the main process or before the service exists.
        Logan.w(content, 8);
        LogUtil.log(LX_SDK_EXCEPTION + "\n" + content);
        monitor(LX_SDK_EXCEPTION, eJson, 100);
    }

    // -------------------------- 基础上报能力服务 --------------------------

    public void monitor(String metricId, JSONObject data, int sampleRate) {
        // Defaults for non-network reports: tunnel 0, code 200, and request size, response size
        // and rtt all 0.
        monitor(metricId, 0, 200, 0, 0, 0, data, sampleRate);
    }

    public void monitor(String metricId, JSONObject data, int sampleRate, boolean isPost) {
        // isPost is passed on as the flush flag, so the service flushes right after recording.
        monitor(metricId, 0, 200, 0, 0, 0, data, sampleRate, isPost);
    }

    private void monitor(final String resId, final int tunnel, final int code, final int size,
                         final int bsize, final int rt, final JSONObject data, final int sampleRate) {
        monitor(resId, tunnel, code, size, bsize, rt, data, sampleRate, false);
    }

    private void monitor(final String metricId, final int tunnel, final int code, final int size,
                         final int bsize, final int rt, final JSONObject data, final int sampleRate, final boolean flush) {
        // 仅主进程上报
        if (!ProcessUtils.isMainProcess(Statistics.getContext())) {
            LogUtil.log("not main process, raptor report abort");
            return;
        }

        // 尝试初始化Raptor引擎
        if (mLxMonitorService == null) {
            initCatIfNecessary();
            if (mLxMonitorService == null) {
                return;
            }
        }
        // The executor is set at field declaration and is never reassigned in this class.
        if (mCatExecutorService != null) {
            mCatExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // addCommonParam runs on the executor thread, so stm and log_seq reflect
                    // execution order rather than the order the calls were made.
                    mLxMonitorService.pv4(System.currentTimeMillis(), metricId, 0, tunnel, code, size,
                            bsize, rt, "", addCommonParam(data).toString(), sampleRate);

                    if (flush) {
                        // Forces the monitor service to send what it holds instead of waiting for
                        // its own schedule.
                        mLxMonitorService.flush();
                    }
                }
            });
        }
    }

    private void reportMonitorMetric(String metricKey) {
        // A value of 1.0 lets the metric count occurrences.
        reportMonitorMetric(metricKey, 1.0F);
    }

    private void reportMonitorMetric(String metricKey, float metricData) {
        // Metric reports go through a new MetricReport instance for app id 82. They do not need
        // mLxMonitorService and skip the main-process check that monitor applies.
        if (mCatExecutorService == null) {
            return;
        }
        // Any exception in building or sending the metric is swallowed on the executor thread.
        mCatExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = Statistics.getContext();
                    // A new MetricReport is built for every report and is used only for this one
                    // send.
                    MetricReport metricMonitor = createMetricMonitorService(context);
                    if (metricMonitor == null) {
                        LogUtil.log("reportFlowMonitorMetric: MetricMonitorService not ready, skip");
                        return;
                    }
                    // Each report carries a single value under metricKey, tagged below with os,
                    // SDK version and, when known, the app name.
                    metricMonitor.withValues(metricKey, Arrays.asList(metricData));
                    metricMonitor.withTag("os", "android");
                    metricMonitor.withTag("sdk_ver", "4.128.1");
                    ChannelManager channelManager = StatisticsDelegate.getInstance().getChannelManager();
                    Map<String, String> environment = channelManager == null ? null :
                            channelManager.getDefaultEnvironment();
                    if (environment != null) {
                        String appnm = environment.get("appnm");
                        if (!TextUtils.isEmpty(appnm)) {
                            metricMonitor.withTag("appnm", appnm);
                        }
                    }

                    metricMonitor.sendMetrics();
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    @Nullable
    private MetricReport createMetricMonitorService(Context context) {
        // With no context the caller logs a skip and sends nothing.
        if (context == null) {
            return null;
        }
        return new MetricReport(METRIC_APP_ID, context);
    }

    // -------------------------- 其他 --------------------------

    public void sendUploadStat(Context context) {
        // 仅主进程上报
        if (!ProcessUtils.isMainProcess(context)) {
            LogUtil.log("not main process, sendUploadStat abort");
            return;
        }

        // Reads the counters gathered in shared preferences, reports them with the previous
        // launch's id and versions, then zeroes the counters and stores the current launch id, app
        // version and SDK version, so the next report describes this launch.
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(context);
        // The previous launch id is only logged here; it reaches the report through the
        // "stat_launch_id" string field below.
        String preLaunchId = sp.getString("stat_launch_id", "");
        String curLaunchId = GlobalSeqCounterBuilder.getAppLauncherId();
        LogUtil.log("start sendUploadStat: pre " + preLaunchId + ", cur " + curLaunchId);

        JSONObject json = new JSONObject();
        try {
            // Integer型统计字段
            String[] uploaderIntegerValues = new String[]{
                    "track_count", "all_upload_count", "upload_count",
                    "request_success_count", "request_failed_count", "first_response_success",
                    "db_query_success_count", "db_query_failed_count", "db_insert_success_count",
                    "db_insert_failed_count", "db_delete_success_count", "db_delete_failed_count",
                    "db_query_data_count", "db_delete_success_data_count", "db_delete_failed_data_count",
                    "stat_report_stage", "database_log_status"
            };
            // Long型统计字段
            String[] uploaderLongValues = new String[]{
                    "request_rtt_duration", "first_request_active_duration",
                    "first_response_active_duration", "last_upload_active_duration",
                    "last_as_active_duration", "last_aq_active_duration", "stat_active_duration"
            };
            // String型统计字段
            String[] uploaderStringValues = new String[]{
                    "stat_launch_id", "stat_app_version", "stat_sdk_version"
            };
            // Integer字段
            for (String key : uploaderIntegerValues) {
                // Missing keys read as 0, 0L or "", so every listed key is always present in the
                // report.
                json.put(key, sp.getInteger(key, 0));
            }
            // Long字段
            for (String key : uploaderLongValues) {
                json.put(key, sp.getLong(key, 0L));
            }
            // String字段
            for (String key : uploaderStringValues) {
                json.put(key, sp.getString(key, ""));
            }

            LogUtil.log(LX_SDK_UPLOAD_STAT + ": \n" + json);
        } catch (Exception ignored) {
        }

        // Reached even if building the JSON failed partway; the clearing below runs whether or not
        // monitor queued the report.
        monitor(LX_SDK_UPLOAD_STAT, json, 100);

        // clear local stat sp
        String[] uploaderIntegerValues = new String[]{
                "track_count", "all_upload_count", "upload_count",
                "request_success_count", "request_failed_count", "first_response_success",
                "db_query_success_count", "db_query_failed_count", "db_insert_success_count",
                "db_insert_failed_count", "db_delete_success_count", "db_delete_failed_count",
                "db_query_data_count", "db_delete_success_data_count", "db_delete_failed_data_count",
                "stat_report_stage", "database_log_status"
        };
        String[] uploaderLongValues = new String[]{
                "request_rtt_duration", "first_request_active_duration",
                "first_response_active_duration", "last_upload_active_duration",
                "last_as_active_duration", "last_aq_active_duration", "stat_active_duration"
        };
        // These key lists must match the read lists above so that every reported counter is
        // zeroed; the string fields are overwritten below instead.
        for (String key : uploaderIntegerValues) {
            sp.setInteger(key, 0);
        }
        for (String key : uploaderLongValues) {
            sp.setLong(key, 0L);
        }
        // The current launch becomes the "previous" launch that the next sendUploadStat call
        // reports.
        sp.setString("stat_launch_id", curLaunchId);
        sp.setString("stat_app_version", LXAppUtils.getVersionName(context));
        sp.setString("stat_sdk_version", "4.128.1");
    }

    // -------------------------- 基础工具方法 --------------------------

    /**
     * 尝试获取error-code
     */
    public static int getResponseCode(Response<?> response) {
        // Returns -201 for a null response, otherwise the HTTP status code.
        return response == null ? UNKNOWN_ERROR_CODE : response.code();
    }

    public long getDeltaTimeFromLxInit() {
        // Measured with elapsedRealtime, so changes to the wall clock do not affect it.
        return SystemClock.elapsedRealtime() - mInitTimestamp;
    }

    public void markInitTimestamp() {
        mInitTimestamp = SystemClock.elapsedRealtime();
    }

    public void sendErrorCodeLog(Class<?> clazz, String errorCode, String errorMessage) {
        // Goes to CodeLogger directly, without sampling, the main-process check or the exception
        // cap.
        CodeLogger.error(clazz, errorCode, errorMessage);
    }
}
