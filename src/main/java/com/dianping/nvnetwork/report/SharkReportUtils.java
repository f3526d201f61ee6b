/*
 * Provides helpers for per-request reporting. asyncReport rebuilds the request and response
 * objects and queues a SharkReportTask on a cached thread pool. While running, that task calls
 * back into buildReportJson, resolveStatusCode, getHeaderBytes, getNetQuality, getTunnelType and
 * the shared Random. buildReportJson packs timing metrics into a nested JSON object and returns an
 * empty string when the environment id is empty or the process is not whitelisted.
 */
package com.dianping.nvnetwork.report;

import android.text.TextUtils;

import com.dianping.monitor.impl.MetricMonitor;
import com.dianping.nvnetwork.MetricsRegistry;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.NetConfig;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.util.NetUtils;
import com.dianping.nvtunnelkit.utils.NetworkUtils2;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.monitor.ErrorChecker;
import com.sankuai.meituan.common.net.request.NetControllerCenterService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class SharkReportUtils {
    /**
     * The Random is seeded from the clock at class load and shared by every report thread for
     * sampling draws.
     */
    public static final Random random = new Random(System.currentTimeMillis());
    public static ExecutorService reportExecutor = Jarvis.newCachedThreadPool("shark-report-thread");

    public static String buildReportJson(final MetricsRegistry.RequestMetrics metrics,
                                         final String waterFullInfo,
                                         final String abTestBranch,
                                         final int quality) {
        // The caller passes the environment id here, so an empty id turns the report off.
        if (androidx.core.math.CommonUtils.isNullOrEmpty(abTestBranch)) {
            return "";
        }

        // only report from processes in the whitelist, "*" allows all
        Set<String> reportTunnelWhitelist = NetConfig.getInstance().getReportTunnelWhitelist();
        // A null or empty whitelist lets every process report.
        if (reportTunnelWhitelist != null && !reportTunnelWhitelist.isEmpty()) {
            if (!reportTunnelWhitelist.contains("*")) {
                String subprocess = NetworkUtils2.getSubProcess(NVGlobal.context());
                if (!reportTunnelWhitelist.contains(subprocess)) {
                    return "";
                }
            }
        }

        // LinkedHashMap keeps insertion order in the JSON output. rtJson is nested into abJson
        // before it is filled, and later puts still appear because the same map object is held.
        Map<String, Object> abJson = new LinkedHashMap<>();
        Map<String, Object> rtJson = new LinkedHashMap<>();
        abJson.put("ab", abTestBranch);
        abJson.put("st", metrics.getServerStatus());
        abJson.put("rt", rtJson);
        abJson.put("cs", (int) metrics.getSinceInitMillis());
        abJson.put("ts", metrics.getRetryStatus());
        abJson.put("rs", metrics.getStatusFlag());
        abJson.put("cr", metrics.getConnectionStatus());
        abJson.put("uo", metrics.wasCached);
        abJson.put("te", metrics.connectionCode);
        abJson.put("ae", metrics.sinceStartTime);
        abJson.put("0rtt", metrics.getStatusCode());
        abJson.put("ty", "e2e");
        // The raw quality type is converted to a 1 to 5 level through getNetQuality.
        abJson.put("nq", SharkReportUtils.getNetQuality(quality));
        if (NVGlobal.clientStatus() == 10002) {
            abJson.put("bg", 1);
        }
        // sp is added only outside the main process.
        if (!NetworkUtils2.isMainProcess(NVGlobal.context())) {
            abJson.put("sp", NetworkUtils2.getSubProcess(NVGlobal.context()));
        }
        // Most timing values are narrowed to int before they are stored.
        rtJson.put("qc", (int) metrics.getPayloadSeconds());
        rtJson.put("qe", (int) metrics.getSendSeconds());
        rtJson.put("qt", (int) metrics.getMsDuration());
        rtJson.put("sd", (int) metrics.getBodySeconds());
        rtJson.put("sc", (int) metrics.getReadSeconds());
        rtJson.put("st", (int) metrics.getTotalSeconds());
        rtJson.put("ss", metrics.getSharkDuration());
        rtJson.put("qw", (int) metrics.getTotalMillis());
        rtJson.put("wc", (int) metrics.getConnectElapsed());
        rtJson.put("ws", (int) metrics.getIntervalSeconds());
        rtJson.put("ts", (int) metrics.getAckSeconds());
        rtJson.put("atf", (int) metrics.getResponseMillis());
        rtJson.put("pc", metrics.getNetType());
        // waterFullInfo must be a JSON object whose values parse as integers. Each key is merged
        // into rtJson and may overwrite a field set above.
        if (androidx.core.math.CommonUtils.isNotEmpty(waterFullInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(waterFullInfo);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    rtJson.put(key, Integer.valueOf(jsonObject.getString(key)));
                }
            } catch (Exception e) {
                MetricMonitor metricMonitor = NVGlobal.metricMonitorService();
                if (metricMonitor != null) {
                    metricMonitor.addTag("shark_exception", e.getClass().getName());

                    metricMonitor.addValues("shark_ab_test_exception",
                            new ArrayList<Float>(Collections.nCopies(1, 1.0f)));
                    metricMonitor.report();
                }
                e.printStackTrace();
            }
        }
        // These puts run after the merge, so these keys end up holding the metrics values even
        // when waterFullInfo also carried them.
        rtJson.put("sd", (int) metrics.getBodySeconds());
        rtJson.put("sc", (int) metrics.getReadSeconds());
        rtJson.put("st", (int) metrics.getTotalSeconds());
        rtJson.put("qi", (int) metrics.getFetchSeconds());
        rtJson.put("st2", (int) metrics.getWindowSeconds());
        String report = new JSONObject(abJson).toString();
        // The JSON string is passed to ErrorChecker.buildPayload together with the branch id, and
        // its result is what the method returns.
        return ErrorChecker.buildPayload(abTestBranch, report);
    }

    public static void asyncReport(final Request request, final Request requestCopy, final Response response,
                                   final Response responseCopy, long elapse, long diffElapse,
                                   final MetricsRegistry.RequestMetrics connectTiming, final int sourceType,
                                   final int requestSize, final String category) {
        // All four objects are rebuilt through newBuilder(true) before being handed over. The task
        // then runs later on a pool thread, so the caller does not wait for the report.
        final Request requestCopy2 = request.newBuilder(true).build();
        final Request requestCopy3 = requestCopy.newBuilder(true).build();
        final Response responseCopy2 = response.newBuilder(true).build();
        final Response responseCopy3 = responseCopy.newBuilder(true).build();
        reportExecutor.execute(new SharkReportTask(requestCopy2, requestCopy3, responseCopy2,
                responseCopy3, elapse, diffElapse, connectTiming, sourceType, requestSize, category));
    }

    /**
     * Counts the bytes of the keys and values joined with no separators, in the default charset.
     * For example, {Host: a.b} gives 7. A null or empty map gives 0, and a null value is appended
     * as the text null.
     */
    public static int getHeaderBytes(HashMap<String, String> headers) {
        int headerBytes = 0;
        if (headers == null || headers.size() == 0) {
            return headerBytes;
        }
        StringBuilder headerString = new StringBuilder();
        for (String key : headers.keySet()) {
            headerString.append(key).append(headers.get(key));
        }
        headerBytes = headerString.toString().getBytes().length;
        return headerBytes;
    }

    /**
     * Priority order is a nonzero parsed business code, then response.businessCode(), then
     * response.statusCode() when it differs from responseCopy's, and otherwise responseCopy's
     * status. A final zero becomes -100. Example: empty business, business code 0, response status
     * 200 and copy status 0 give 200.
     */
    public static int resolveStatusCode(final Response response, final Response responseCopy, final String business) {
        int code = responseCopy.statusCode();
        // Throws if the controller service instance is null.
        Objects.requireNonNull(NetControllerCenterService.getInstance());
        if (!TextUtils.isEmpty(business)) {
            code = NetUtils.toInt(business);
            if (code != 0) {
                return code;
            }
        }
        if (response.businessCode() != 0) {
            code = response.businessCode();
        } else if (response.statusCode() != code) {
            code = response.statusCode();
        }
        if (code == 0) {
            return -100;
        }
        return code;
    }

    /**
     * Maps the GOOD, MODERATE, BAD and OFFLINE types to 1 through 4, and any other value to 5.
     */
    public static int getNetQuality(final int quality) {
        if (NetMonitorStatus.GOOD.getType() == quality) {
            return 1;
        } else if (NetMonitorStatus.MODERATE.getType() == quality) {
            return 2;
        } else if (NetMonitorStatus.BAD.getType() == quality) {
            return 3;
        } else if (NetMonitorStatus.OFFLINE.getType() == quality) {
            return 4;
        }
        return 5;
    }

    /**
     * Only fetches the controller service instance and throws if it is null.
     */
    public static void warmUpController() {
        Objects.requireNonNull(NetControllerCenterService.getInstance());
    }

    /**
     * Source matters only for tunnels 2 and 5. For example, tunnel 5 with source 1 yields 4, with
     * any other source it yields 5, and unlisted tunnels yield 0.
     */
    public static int getTunnelType(int tunnel, int source) {
        switch (tunnel) {
            case 2:
                if (source == 1) {
                    return 1;
                } else {
                    return 3;
                }
            case 3:
                return 2;
            case 5:
                if (source == 1) {
                    return 4;
                } else {
                    return 5;
                }
            default:
                return 0;
        }
    }
}
