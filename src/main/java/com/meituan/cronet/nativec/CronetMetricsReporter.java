/*
 * Turns finish info from requests completed in the native Cronet layer into traffic records, and
 * queues finish tasks on one single-thread executor so they run one at a time in submission order.
 * reportTraffic creates a fresh ThreadContext, fills a TrafficDetail with page, timing and
 * protocol data, and merges Cronet fields into that context through addCronetDetails and
 * fillExtraInfo. It then feeds the record call its request body, response headers and response
 * body. The ThreadContext is cleared in a finally block, so it is cleared even after an early
 * return or a swallowed exception.
 */
package com.meituan.cronet.nativec;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.CronetRttRecord;
import com.dianping.nvnetwork.shark.monitor.NetStatusMonitor;
import com.dianping.nvnetwork.shark.monitor.media.MediaNetStatusChecker;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.utils.ContextUtils;
import com.meituan.cronet.config.CronetConfigManager;
import com.meituan.cronet.report.CronetReporter;
import com.meituan.cronet.util.CronetUtils;
import com.meituan.metrics.traffic.TrafficCall;
import com.meituan.metrics.traffic.TrafficCenter;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.TrafficRecorder;
import com.meituan.metrics.util.ThreadContext;
import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.chromium.meituan.net.NetworkChangeNotifier;
import org.chromium.meituan.net.impl.c_2;
import org.chromium.meituan.net.t;
import org.chromium.meituan.net.y;

/**
 * Cronet C 层请求的流量监控数据上报
 */
public final class CronetMetricsReporter {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile CronetMetricsReporter instance = null;
    /**
     * One worker thread, so submitted tasks never run concurrently and finish in the order they
     * were queued.
     */
    public ExecutorService executor = Jarvis.newSingleThreadExecutor("cronet-c-metrics-traffic");

    public static void init() {
        CronetNativeConfig.createGlobalFinishInfoListener();
    }

    /**
     * add cronet related type
     *
     * @param detail detail
     * @param info   info
     */
    public static void addCronetDetails(TrafficRecord.TrafficDetail detail,
                                        CronetCRequestFinishInfo info) {
        // All Cronet fields are written into this context's data map, so without a context nothing
        // is added.
        ThreadContext threadContext = detail.threadContext;
        if (threadContext == null) {
            return;
        }
        try {
            // The context data is assumed to be a ConcurrentHashMap; a different type throws, and
            // the catch below drops the whole update silently.
            ConcurrentHashMap<String, Object> concurrentHashMap =
                    (ConcurrentHashMap<String, Object>) threadContext.getData();
            //使用C层networktunnel
            concurrentHashMap.put("network_tunnel", "cronet");
            concurrentHashMap.put("metricx_detail", CronetReporter.buildTimings(info));
            Map<String, Object> extra = null;
            // An existing metricx_extra map is reused so that entries other code already put there
            // survive; a new map is created only when the key is absent.
            if (concurrentHashMap.containsKey("metricx_extra")) {
                extra = (Map<String, Object>) concurrentHashMap.get("metricx_extra");
            } else {
                extra = new ConcurrentHashMap<>();
            }
            fillExtraInfo(extra, info);
            concurrentHashMap.put("metricx_extra", extra);
        } catch (Throwable tt) {
        }
    }

    /**
     * add cronet additional info
     *
     * @param extra extra
     * @param info  info
     * @return All Info Map
     */
    public static Map<String, Object> fillExtraInfo(Map<String, Object> extra,
                                                    CronetCRequestFinishInfo info) {
        // A new cronet_extra map is created on each call and replaces any earlier one under that
        // key in extra.
        ConcurrentHashMap<String, Object> cornetExtra =
                new ConcurrentHashMap<String, Object>();
        extra.put("cronet_extra", cornetExtra);
        // The connection type name is added only when the notifier accessor returns an instance.
        if (NetworkChangeNotifier.a() != null) {
            cornetExtra
                    .put(
                            "requestNetworkType",
                            CronetUtils.connectionTypeName(NetworkChangeNotifier.a()
                                    .getCurrentConnectionType()));
        }
        CronetReporter.fillRequestInfo(extra, cornetExtra, info);
        // 网络类型信息采集
        extra.put("dolpnet", NetStatusMonitor.getInstance().getNetQuality().getNetEffectiveType());

        // Both NQE snapshots are reported only when the config switch allows it: native_nqe_info
        // is built with isRttExp true and nqe_info with false.
        if (CronetConfigManager.isNqeDolphinReportEnabled()){
            // NQE 字段上报
            extra.put("native_nqe_info",buildNqeInfo(true));
            extra.put("nqe_info",buildNqeInfo(false));
        }


        // Extra info
        Map<String, String> extraInfo = info.getExtraInfo();
        // Null or empty extra info is left out, so the cronet_extra_info key appears only when
        // there is data.
        if (extraInfo != null && extraInfo.size() > 0) {
            extra.put("cronet_extra_info", extraInfo);
        }
        String url = info.getUrl();
        // The URL is recorded only when it is neither null nor empty.
        if (!TextUtils.isEmpty(url)) {
            extra.put("originalUrl", url);
        }
        return extra;
    }


    // NQE 字段转换为上报字段
    public static Map<String, Object> buildNqeInfo(boolean isRttExp) {
        // Copies five fields of the checker's snapshot into a new map; the keys are the report
        // field names, so renaming one changes the reported schema.
        Map<String, Object> nqe = new HashMap<>();
        CronetRttRecord record = MediaNetStatusChecker.getInstance().buildResult(isRttExp);
        nqe.put("transport_rtt", record.getTransportRtt());
        nqe.put("httpRtt", record.getHttpRtt());
        nqe.put("download_througput", record.getDownloadThroughput());
        nqe.put("net_status", record.getNetStatus());
        nqe.put("time_stamp", record.getTimestamp());
        return nqe;
    }

    /**
     * 获取instance
     *
     * @return instance
     */
    public static CronetMetricsReporter getInstance() {
        // Double-checked locking: the class lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (CronetMetricsReporter.class) {
                if (instance == null) {
                    instance = new CronetMetricsReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 提交请求完成任务
     *
     * @param metricsSource MetricsSource
     * @param userTask      userTask
     */
    public final void submitRequestTask(org.chromium.meituan.net.d.e_2 metricsSource, c_2 userTask) {
        executor.execute(new RequestFinishTask(this, metricsSource, userTask));
    }

    public final void submitExtraInfoTask(Map<String, String> metrics,
                                     Map<String, String> extraInfo, Map<String, String> headers) {
        // A null metrics map is dropped without queueing anything; extraInfo and headers are
        // passed on as given, even when null.
        if (metrics == null) {
            return;
        }
        executor.execute(new RequestFinishMapTask(this, metrics, extraInfo, headers));
    }

    /**
     * 上报流量数据
     *
     * @param info        info
     * @param userAgent   userAgent
     * @param shark_trace shark_trace
     */
    public final void reportTraffic(CronetCRequestFinishInfo info, String userAgent,
                               String shark_trace) {
        try {
            TrafficRecord.TrafficDetail trafficDetail = new TrafficRecord.TrafficDetail();
            // Fill the thread info.
            trafficDetail.threadContext = ThreadContext.create();
            // Marks the record as not coming from the main reporting path.
            trafficDetail.mainReport = false;
            Context context = AppContextHolder.INSTANCE.getContext();
            if (context != null) {
                trafficDetail.contextInfo = ContextUtils.getContextInfo(context);
            }
            trafficDetail.pageTrace =
                    PageTraceHelper.getInstance().getPageTrace();
            trafficDetail.userAgent = userAgent;
            trafficDetail.sharkTrace = shark_trace;

            String originUrl = info.getUrl();
            // Without a URL no call is recorded; the finally block still clears the ThreadContext.
            if (originUrl == null) {
                return;
            }
            trafficDetail.url = originUrl;
            TrafficCall call =
                    TrafficRecorder.newCall(originUrl, TrafficCenter.getInstance());
            y responseInfo = info.getResponseInfo();
            if (responseInfo == null) {
                return;
            }
            t.b_2 requestMetrics = info.getMetrics();
            //将cronet信息加入detail
            addCronetDetails(trafficDetail, info);
            // The setTrafficDetail and on* callbacks below need the RecordCall type, so newCall
            // must return one; otherwise the cast throws and the catch drops the report.
            TrafficRecorder.RecordCall recordCall = (TrafficRecorder.RecordCall) call;
            // Request body
            recordCall.setTrafficDetail(trafficDetail);
            // Each byte count and timestamp is applied only when the metrics report it.
            if (requestMetrics.getSentByteCount() != null) {
                recordCall.onRequestBody(requestMetrics.getSentByteCount());
            }
            // Response Header
            trafficDetail.protocol = responseInfo.getNegotiatedProtocol();
            if (requestMetrics.getRequestStart() != null) {
                trafficDetail.startTime = requestMetrics.getRequestStart().getTime();
            }
            if (requestMetrics.getRequestEnd() != null) {
                trafficDetail.endTime = requestMetrics.getRequestEnd().getTime();
            }
            // When no end time was reported, the current time is used, e.g. start 1000 and end 0
            // gives end = now.
            long endTime =
                    trafficDetail.endTime > 0 ? trafficDetail.endTime :
                            System.currentTimeMillis();
            trafficDetail.endTime = endTime;
            // Duration is set only for a positive start that precedes the end, e.g. start 1000 and
            // end 1500 gives 500.
            if (trafficDetail.startTime > 0 && endTime > trafficDetail.startTime) {
                trafficDetail.duration = endTime - trafficDetail.startTime;
            }

            if (requestMetrics.getTtfbMs() != null) {
                trafficDetail.ttfb = requestMetrics.getTtfbMs();
            }

            // The headers step runs after the protocol, times and ttfb are set on the detail that
            // was attached earlier, and before the response body.
            recordCall.onResponseHeaders(responseInfo.getHttpStatusCode(),
                    responseInfo.getHttpStatusText(), responseInfo.getAllHeaders());
            // Response body
            if (requestMetrics.getReceivedByteCount() != null) {
                recordCall.onResponseBody(requestMetrics.getReceivedByteCount());
            }
        } catch (Throwable tr) {
        } finally {
            ThreadContext.clear();
        }
    }
}
