/*
 * Builds and sends the monitoring report for one finished request from the request and response
 * objects it was given at construction. run encodes business info when the request is marked
 * skipped, and packs response metadata and both cat extend maps into a JSON extra-info string. It
 * then resolves the reported code and computes request and response byte sizes through
 * SharkReportUtils, and submits one pvShark event. Last, for a sampled share of calls, it tags and
 * reports the elapsed time to the metric monitor. SharkReportUtils.asyncReport creates the task
 * and runs it on the report executor.
 */
package com.dianping.nvnetwork.report;

import android.text.TextUtils;

import com.dianping.monitor.NetMetrics;
import com.dianping.monitor.impl.BaseMonitor;
import com.dianping.monitor.impl.MetricMonitor;
import com.dianping.nvnetwork.MetricsRegistry;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.NetConfig;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetStatusMonitor;
import com.dianping.nvtunnelkit.utils.NetworkUtils;
import com.dianping.nvtunnelkit.utils.NetworkUtils2;
import com.sankuai.meituan.common.net.request.NetControllerCenterService;
import com.sankuai.meituan.common.net.request.NetRequest2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public final class SharkReportTask implements Runnable {
    /**
     * elapse is narrowed to int for pvShark and also sent as the float value of shark_all_metrics.
     */
    public final long elapse;
    /**
     * diffElapse appears only inside the extraInfo JSON.
     */
    public final long diffElapse;
    public final MetricsRegistry.RequestMetrics connectTiming;
    /**
     * sourceType is handed to buildReportJson as its quality argument and to getNetQuality for
     * metricInfo.
     */
    public final int sourceType;
    /**
     * requestSize is the body size; header and URL bytes are added to it later.
     */
    public final int requestSize;
    public final String category;
    public final Request request;
    /**
     * Most request-side report fields come from requestCopy. request is read only for reqId, its
     * headers for encodeBody, and the requestInfo extra.
     */
    public final Request requestCopy;
    public final Response response;
    /**
     * response supplies result, headers, status, business code and its cat extend map.
     * responseCopy supplies the other response fields.
     */
    public final Response responseCopy;

    public SharkReportTask(final Request request, final Request requestCopy, final Response response,
                    final Response responseCopy, long elapse, long diffElapse,
                    final MetricsRegistry.RequestMetrics connectTiming, final int sourceType,
                    final int requestSize, final String category) {
        this.request = request;
        this.requestCopy = requestCopy;
        this.response = response;
        this.responseCopy = responseCopy;
        this.elapse = elapse;
        this.diffElapse = diffElapse;
        this.connectTiming = connectTiming;
        this.sourceType = sourceType;
        this.requestSize = requestSize;
        this.category = category;
    }

    @Override
    public void run() {
        final Request request = this.request;
        final Request requestCopy = this.requestCopy;
        final Response response = this.response;
        final Response responseCopy = this.responseCopy;
        final long elapse = this.elapse;
        final long diffElapse = this.diffElapse;
        final MetricsRegistry.RequestMetrics connectTiming = this.connectTiming;
        final int sourceType = this.sourceType;
        final int requestSize = this.requestSize;
        final String category = this.category;
        String business = "";
        // business is non-empty only for a skipped NetRequest2 stored under "requestInfo". When it
        // is empty, resolveStatusCode falls back to the response codes.
        final NetRequest2 requestInfo = request.getInnerExtra("requestInfo", NetRequest2.class);
        // Business info is encoded only when requestInfo is present and marked skipped.
        if (requestInfo != null && requestInfo.isSkipped()) {
            business = NetControllerCenterService.getInstance().encodeBody(requestInfo, response.result(),
                    request.headers(), response.headers(), response.statusCode());
        }
        String extraInfo;
        // Any exception while building the JSON leaves extraInfo empty, and the event is still
        // sent.
        try {
            JSONObject reportData = new JSONObject();
            reportData.put("reqId", request.reqId());
            reportData.put("source", String.valueOf(responseCopy.source));
            reportData.put("scoreInfo", responseCopy.scoreInfo());
            reportData.put("diffElapse", diffElapse);

            String subProcess = NetworkUtils2.getSubProcess(NVGlobal.context());
            if (!TextUtils.isEmpty(business)) {
                reportData.put("businessCode", business);
            }
            if (!TextUtils.isEmpty(subProcess)) {
                reportData.put("subProcess", subProcess);
            }
            // The clientStatus check matches the one in buildReportJson that adds bg there.
            if (NVGlobal.clientStatus() == 10002) {
                reportData.put("bg", 1);
            }
            reportData.put("cid", responseCopy.getConnectionId());
            reportData.put("waterFull", responseCopy.getWaterFullInfo());
            if (responseCopy.headers() != null) {
                reportData.put("X-CAT-ROOT-ID", responseCopy.headers().get("X-CAT-ROOT-ID"));
                reportData.put("M-TraceId", responseCopy.headers().get("M-TraceId"));
            }

            Map<String, String> requestExtendMap = requestCopy.getCatExtendMap();
            if (requestExtendMap != null) {
                for (Map.Entry<String, String> entry : requestExtendMap.entrySet()) {
                    String key = entry.getKey();
                    if (key == null) continue;
                    reportData.put(key, entry.getValue());
                }
            }

            // Response keys are written after the request keys, so on a shared key the response
            // value wins. Null keys are skipped in both loops.
            Map<String, String> responseExtendMap = response.getCatExtendMap();
            if (responseExtendMap != null) {
                for (Map.Entry<String, String> entry : responseExtendMap.entrySet()) {
                    String key = entry.getKey();
                    if (key == null) continue;
                    reportData.put(key, entry.getValue());
                }
            }

            extraInfo = reportData.toString();
        } catch (Throwable t) {
            extraInfo = "";
            t.printStackTrace();
        }
        // Logan is disabled when either the request flag or the global NetConfig flag is set.
        boolean disableLogan = requestCopy.disableLogan() || NetConfig.getInstance().isLoganDisabled();
        // The request's own catCommand wins when set; otherwise the monitor service derives the
        // command from the URL.
        String command = TextUtils.isEmpty(requestCopy.catCommand())
                ? NVGlobal.monitorService().getCommand(requestCopy.url())
                : requestCopy.catCommand();
        NetMetrics.MetricInfo metricInfo = null;
        // code is the resolved business or status code, while rawStatusCode is the raw status of
        // responseCopy.
        int code = SharkReportUtils.resolveStatusCode(response, responseCopy, business);
        int rawStatusCode = responseCopy.statusCode();
        // The environment id is passed as abTestBranch, so an empty id makes report an empty
        // string.
        String report = SharkReportUtils.buildReportJson(connectTiming,
                responseCopy.getWaterFullInfo(), connectTiming.getEnvironmentId(),
                sourceType);
        // Example: requestSize 100, headers {a: bc} worth 3 bytes and a 20-byte URL give 123.
        // getBytes uses the platform default charset.
        int requestBytes = requestSize + SharkReportUtils.getHeaderBytes(requestCopy.headers()) + requestCopy.url().getBytes().length;
        // A null body counts as zero bytes.
        int responseSize = responseCopy.result() != null ? responseCopy.result().length : 0;
        int responseBytes = responseSize + SharkReportUtils.getHeaderBytes(responseCopy.headers());

        // metricInfo stays null unless both monitor configs are enabled. The three RTT readings
        // are narrowed to int.
        if (NetMonitorConfig.getInstance().isEnabled() && NetConfig.getInstance().isSharkMonitorEnabled()) {
            metricInfo = new NetMetrics.MetricInfo();
            metricInfo.httpRtt = (int) NetStatusMonitor.getInstance().getHttpRtt();
            metricInfo.tcpRtt = (int) NetStatusMonitor.getInstance().getTcpRtt();
            metricInfo.requestRtt = (int) NetStatusMonitor.getInstance().getRequestRtt();
            metricInfo.netQuality = SharkReportUtils.getNetQuality(sourceType);
        }
        ((BaseMonitor) NVGlobal.monitorService()).pvShark(0, command, 0, responseCopy.tunnel, responseCopy.source, rawStatusCode, code, requestBytes,
                responseBytes, (int) elapse, responseCopy.ip,
                extraInfo, requestCopy.samplingRate(), requestCopy.url(), responseCopy.originalUrl(),
                requestCopy.method(), requestCopy.headers(), responseCopy.headers(), category, "", report,
                metricInfo, disableLogan, 1);

        // sample rate is given per thousand, drawn against one million
        int uploadSampleRate = NetConfig.getInstance().getReportSampleRate();
        // A rate of zero or below skips the metric report entirely.
        if (uploadSampleRate > 0) {
            int randomNumber = SharkReportUtils.random.nextInt(1000 * 1000);
            // Example: a rate of 5 passes when the draw from 0 to 999999 is at most 5000, about
            // half a percent of calls.
            if (randomNumber <= uploadSampleRate * 1000) {
                MetricMonitor metricMonitor = NVGlobal.metricMonitorService();
                // Tags and values are added only when a metric monitor service exists.
                if (metricMonitor != null) {
                    int networkType = NetworkUtils.getNetworkClass();
                    metricMonitor.addTag("appid", String.valueOf(NVGlobal.appId()));
                    metricMonitor.addTag("code", String.valueOf(responseCopy.statusCode()));
                    metricMonitor.addTag("ip", responseCopy.ip == null ? "" : responseCopy.ip);
                    // Network classes of 2 and above are shifted up by one, so 2 becomes 3, while
                    // 0 and 1 pass through unchanged.
                    metricMonitor.addTag("network", String.valueOf(networkType >= 2 ? networkType + 1 : networkType));
                    metricMonitor.addTag("tunnel",
                            String.valueOf(SharkReportUtils.getTunnelType(responseCopy.tunnel, responseCopy.source)));

                    // elapse is reported as a single-element float list.
                    metricMonitor.addValues("shark_all_metrics", new ArrayList<>(Collections.nCopies(1, Float.valueOf(elapse * 1.0F))));
                    metricMonitor.report();
                }
            }
        }
    }
}
