/*
 * Builds and sends one traffic report for a time window. reportTrace drives the flow.
 * collectTraceDetails asks every trace held by TrafficTraceManager for that window, keeps each raw
 * result in a JSON object, and folds the results into two maps through putTrafficTotals and
 * putPageTotals: details holds per-process, page, business and channel totals, and extra holds the
 * top entries and report fields. reportTrace then adds stream totals, the white-box ratio and the
 * foreground time from calculateForegroundTime, which reads stored foreground and background
 * timestamp lists, and sends one log through BabelReporter2. Errors while collecting or sending
 * are logged through the shared throttled logger and do not stop page listeners from being
 * notified.
 */
package com.meituan.metrics.traffic.report;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.kitefly.ThrottledLogger;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.MetricsRuntime;
import com.meituan.metrics.net.report.NetReportHelper;
import com.meituan.metrics.traffic.TrafficTraceManager;
import com.meituan.metrics.traffic.listener.PageChangeListener;
import com.meituan.metrics.traffic.listener.TrafficListenerRegistry;
import com.meituan.metrics.traffic.trace.BaseTrafficTrace;
import com.meituan.metrics.traffic.trace.PageTrafficTrace;
import com.meituan.metrics.traffic.trace.SummaryTrafficTrace;
import com.meituan.metrics.traffic.trace.TraceSQLHelper;
import com.meituan.metrics.traffic.trace.URIDetailTrafficTrace;
import com.meituan.metrics.util.TimeUtil;

import androidx.core.math.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrafficTraceReportUtil {
    private static final String TAG = "ReportTrafficTraceUtil";
    /**
     * Shared throttled logger for errors caught while fetching traces or reporting, built with a
     * five-minute interval (5 * 60 * 1000 ms).
     */
    public static final ThrottledLogger reportLogger = new ThrottledLogger(TAG, 1, 5 * 60 * 1000L);

    // 该方法起到一个将trace info缩小的作用：只取前10个页面的流量总量
    public static void putPageTotals(JSONArray trace, Map<String, Object> details) {
        HashMap<String, Object> pageTotal = new HashMap<>();
        // Caps the read at ten entries taken in array order; a shorter array is read whole, and an
        // empty one leaves an empty map under "page".
        int length = Math.min(10, trace.length());
        for (int index = 0; index < length; index++) {
            try {
                JSONObject each = trace.getJSONObject(index);
                // An entry missing page or total is skipped; a repeated page name keeps the later
                // total.
                pageTotal.put(each.getString("page"), each.getLong("total"));
            } catch (JSONException e) {
                Logger2.debugFormat(TAG, "getPageTrafficTotalDetails error trace:", trace, "on index", index);
            }
        }
        details.put("page", pageTotal);
    }

    // 前台时长的计算方式：用一个List保存前台出现时间戳，一个List保存后台出现时间戳，通过比对两个list里的时间戳，可以得出App在某个时刻是否位于前台或后台，从而实现计算App位于前台的时间长度
    public static long calculateForegroundTime(long start, long end, Map<String, Object> details) {
        // Both timestamp lists come from CIPStorageCenter under "new_metrics_trace_config" and
        // default to empty, in which case both loops are skipped and total stays 0.
        CIPStorageCenter ipcStorage = CIPStorageCenter.instance(Metrics.getInstance().getContext(), "new_metrics_trace_config", 2);
        List<Long> frontTimeList = ipcStorage.getObject("foreground_time_list", TrafficTraceManager.getInstance().timeListSerializer, new ArrayList<>());
        List<Long> backTimeList = ipcStorage.getObject("background_time_list", TrafficTraceManager.getInstance().timeListSerializer, new ArrayList<>());
        int foregroundIndex = 0, backgroundIndex = 0;
        long total = 0;
        // Walks the two lists as paired intervals, matching each foreground stamp with the next
        // background stamp after start and adding the overlap of [front, back) with [start, end).
        // Example: front [100, 300], back [200], window 150 to 400: the pair 100/200 adds 200 -
        // 150 = 50, then the second loop adds 400 - 300 = 100, giving 150 ms.
        while (foregroundIndex < frontTimeList.size() && backgroundIndex < backTimeList.size()) {
            long frontTime = frontTimeList.get(foregroundIndex);
            long backTime = backTimeList.get(backgroundIndex);

            if (frontTime >= end) {
                break;
            }
            // 后台时间不晚于统计起点，跳过该后台时间
            if (backTime <= start) {
                ++backgroundIndex;
                continue;
            }
            // 前台时间早于起点且下一个前台时间仍早于当前后台时间时，改用下一个前台时间
            ++foregroundIndex;
            // foregroundIndex is already advanced, so this continue drops the earlier stamp while
            // keeping the same background stamp for the next pass.
            if (frontTime < start && foregroundIndex < frontTimeList.size() && frontTimeList.get(foregroundIndex) < backTime) {
                continue;
            }

            long intersectionStart = Math.max(frontTime, start);
            long intersectionEnd = Math.min(backTime, end);

            if (intersectionStart < intersectionEnd) {
                total += (intersectionEnd - intersectionStart);
            }

            // A background stamp at or past end is not consumed; the next foreground stamp then
            // normally ends the loop through the frontTime >= end check.
            if (backTime < end) {
                ++backgroundIndex;
            }
        }

        // Foreground stamps left without a matching background stamp mean the app stayed in the
        // foreground, so each one inside the window counts up to end.
        while (foregroundIndex < frontTimeList.size()) {
            long frontTime = frontTimeList.get(foregroundIndex);

            if (frontTime >= end) {
                break;
            }

            if (frontTime < start) {
                ++foregroundIndex;
                // When the last unmatched stamp lies before start and foreground stamps outnumber
                // background ones, the whole window is foreground, so total is set, not added, to
                // end - start.
                if (foregroundIndex == frontTimeList.size() && frontTimeList.size() > backTimeList.size()) {
                    total = end - start;
                }
            } else {
                total += (end - frontTime);
                ++foregroundIndex;
            }
        }

        // Results that are zero, negative or longer than the window are still returned, but the
        // raw lists and window bounds are attached to details for diagnosis.
        if (total <= 0 || total > (end - start)) {
            Map<String, Object> foregroundTimeErrorInfo = new HashMap<>();
            foregroundTimeErrorInfo.put("frontTimeList", frontTimeList);
            foregroundTimeErrorInfo.put("backTimeList", backTimeList);
            foregroundTimeErrorInfo.put("startTime", start);
            foregroundTimeErrorInfo.put("endTime", end);
            details.put("foregroundTimeErrorInfo", foregroundTimeErrorInfo);
        }

        return total;
    }

    /**
     * Sums the per-process rows of the interceptedSummary trace into details and records the
     * process with the largest total in extra.
     */
    public static void putTrafficTotals(JSONArray interceptedSummaryArray, Map<String, Object> details, Map<String, Object> extra) {
        long total = 0L, wifiTotal = 0L, mobileTotal = 0L, foregroundTotal = 0L, backgroundTotal = 0L, upTotal = 0L, downTotal = 0L;
        HashMap<String, Object> process = new HashMap<>();
        long topProcessValue = 0L;
        String topProcess = "unknown";
        for (int index = 0; index < interceptedSummaryArray.length(); index++) {
            try {
                JSONObject each = interceptedSummaryArray.getJSONObject(index);
                long value = each.getLong("total");
                total += value;
                wifiTotal += each.getLong("wifiTotal");
                mobileTotal += each.getLong("mobileTotal");
                foregroundTotal += each.getLong("foregroundTotal");
                backgroundTotal += each.getLong("backgroundTotal");
                upTotal += each.getLong("upTotal");
                downTotal += each.getLong("downTotal");
                // Fields are read one at a time, so a row that fails midway keeps the sums already
                // added for it but is left out of process.
                String processName = each.getString("processName");
                process.put(processName, value);
                // Strict comparison keeps the first of equal totals; if no row exceeds 0,
                // topProcess stays "unknown" with value 0.
                if (value > topProcessValue) {
                    topProcess = processName;
                    topProcessValue = value;
                }
            } catch (JSONException e) {
                Logger2.debugFormat(TAG, "getTrafficTotalDetails error trace:", interceptedSummaryArray, "on index", index);
            }
        }

        details.put("total", total);
        details.put("wifiTotal", wifiTotal);
        details.put("mobileTotal", mobileTotal);
        details.put("foregroundTotal", foregroundTotal);
        details.put("backgroundTotal", backgroundTotal);
        details.put("upTotal", upTotal);
        details.put("downTotal", downTotal);
        details.put("process", process);

        extra.put("topProcess", topProcess);
        extra.put("topProcessValue", topProcessValue);
    }

    /**
     * Fills trace with each trace's window data under its name, and fills details and extra with
     * totals derived from it; a null databaseType returns before anything is added, so reportTrace
     * then finds no total.
     */
    public static void collectTraceDetails(TraceSQLHelper.DatabaseType databaseType, long start, long end, Map<String, Object> details, Map<String, Object> extra, JSONObject trace) {
        if (databaseType == null) {
            return;
        }
        HashMap<String, Object> business = new HashMap<>();
        long topBusinessValue = 0;
        String topBusiness = "unknown";
        HashMap<String, Object> channel = new HashMap<>();
        long topChannelValue = 0;
        String topChannel = "unknown";
        Object uriDetailTrace = null;
        for (BaseTrafficTrace eachTrace : TrafficTraceManager.getInstance().getTraceMap().values()) {
            try {
                Object fetchTraceForReport = eachTrace.fetchTraceForReport(databaseType, start, end);
                trace.put(eachTrace.getName(), fetchTraceForReport);
                // interceptedSummary is matched by name before the type checks, so it feeds the
                // process totals even if it is a SummaryTrafficTrace.
                if ("interceptedSummary".equals(eachTrace.getName())) {
                    putTrafficTotals((JSONArray) fetchTraceForReport, details, extra);
                } else if (eachTrace instanceof SummaryTrafficTrace) {
                    long totalField = CommonUtils.sumTotalField((JSONArray) fetchTraceForReport);
                    // Enabled summary traces count as channels and the others as businesses; each
                    // group keeps its own running top with the same strict comparison.
                    if (((SummaryTrafficTrace) eachTrace).getEnabled()) {
                        channel.put(eachTrace.getName(), totalField);
                        if (totalField > topChannelValue) {
                            topChannelValue = totalField;
                            topChannel = eachTrace.getName();
                        }
                    } else {
                        business.put(eachTrace.getName(), totalField);
                        if (totalField > topBusinessValue) {
                            topBusinessValue = totalField;
                            topBusiness = eachTrace.getName();
                        }
                    }
                } else if (eachTrace instanceof PageTrafficTrace) {
                    putPageTotals((JSONArray) fetchTraceForReport, details);
                } else if (eachTrace instanceof URIDetailTrafficTrace) {
                    // detail特殊处理
                    uriDetailTrace = fetchTraceForReport;
                }
            } catch (Throwable error) {
                // A failure in one trace is logged and the loop moves on, so the other traces are
                // still collected.
                reportLogger.report(error);
                Logger2.errorFormat(TAG, "setDetails fetchTraceForReport\u51fa\u9519\uff0ctrace:", eachTrace.getName(), "\uff0c\u9519\u8bef\u539f\u56e0:", error.getLocalizedMessage());
            }
        }
        // enableBgPlay is set in only two cases, both needing the URI detail data: a business
        // strictly larger than the top channel that is "novel", or otherwise a top channel of
        // Live, LiveH5 or vod. Equal tops take the channel branch.
        if (topBusinessValue > topChannelValue) {
            if ("novel".equals(topBusiness) && uriDetailTrace != null) {
                extra.put("enableBgPlay", CommonUtils.isTopBusinessEnableBgPlay((JSONArray) uriDetailTrace, "business"));
            }
        } else if ("Live".equals(topChannel) || "LiveH5".equals(topChannel) || "vod".equals(topChannel)) {
            if (uriDetailTrace != null)
                extra.put("enableBgPlay", CommonUtils.isTopBusinessEnableBgPlay((JSONArray) uriDetailTrace, "channel"));
        }
        details.put("business", business);
        details.put("channel", channel);
        extra.put("topBusiness", topBusiness);
        extra.put("topBusinessValue", topBusinessValue);
        extra.put("topChannel", topChannel);
        extra.put("topChannelValue", topChannelValue);
    }

    /**
     * Reports one window: collects trace details, adds summary fields, sends one log whose value
     * is up plus down stream bytes, then calls onBackground on every page listener.
     */
    public static void reportTrace(TraceSQLHelper.DatabaseType databaseType, String traceType, long start, long end, long downStreamTrafficSize, long upStreamTrafficSize) {
        long totalFlowSize;
        JSONObject trace = new JSONObject();
        Map<String, Object> details = new HashMap<>();
        Map<String, Object> extra = new HashMap<>();
        long whiteBoxTotal;

        collectTraceDetails(databaseType, start, end, details, extra, trace);

        // total is present only if interceptedSummary was processed; otherwise the white-box total
        // counts as 0.
        Long total = (Long) details.get("total");
        if (total != null) {
            whiteBoxTotal = total;
        } else {
            whiteBoxTotal = 0L;
        }

        // 总流量为downStreamTrafficSize+upStreamTrafficSize
        totalFlowSize = downStreamTrafficSize + upStreamTrafficSize;

        try {
            extra.put("traceType", traceType);
            extra.put("trace", trace.toString());
            extra.put("startTime", TimeUtil.formatTimeStamp(start));
            extra.put("endTime", TimeUtil.formatTimeStamp(end));
            extra.put("upStream", upStreamTrafficSize);
            extra.put("downStream", downStreamTrafficSize);
            extra.put("total", totalFlowSize);
            extra.put("lastColdStartDate", TrafficTraceManager.getInstance().getColdStartDate());
            extra.put("metricxSdkVersion", "12.61.203");
            extra.put("whiteBoxTotal", whiteBoxTotal);
            // Ratio of traced traffic to measured traffic with two decimals, e.g. 750 of 1000
            // bytes gives "0.75"; the division is in double, so a zero totalFlowSize formats as
            // NaN or Infinity rather than throwing.
            extra.put("whiteBoxRatio", String.format(Locale.US, "%.2f", whiteBoxTotal * 1.0 / totalFlowSize));
            extra.put("lastPage", PageTraceHelper.getInstance().getLastPage());

            // calculateForegroundTime works in milliseconds and may add foregroundTimeErrorInfo to
            // details; dividing by 1000 stores whole seconds.
            long foregroundTime = calculateForegroundTime(start, end, details) / 1000;
            String startType = MetricsRuntime.getInstance().checkVersion(Metrics.getInstance().getContext());
            extra.put("foregroundTime", foregroundTime);
            extra.put("startType", startType);
            if ("background".equals(traceType)) {
                // Only background reports carry the window length in whole minutes and its
                // duration bucket.
                long bgMinutes = TimeUnit.MILLISECONDS.toMinutes(end - start);
                extra.put("bgMinutes", bgMinutes);
                extra.put("bgMinutesStatus", CommonUtils.getDurationBucket(bgMinutes));
            }
            details.put("foregroundTime", foregroundTime);
            details.put("startType", startType);
            Logger2.infoFormat(TAG, "reportTrace \u544a\u8b66\u7c7b\u578b:", traceType, "\uff0c\u603b\u6d41\u91cf\u5927\u5c0f:", totalFlowSize, "\uff0cdetails:", details);
            Gson gson = new Gson();
            // extra goes into the log as optional fields, while details is serialized to JSON by
            // Gson below.
            Log.Builder builder = new Log.Builder("")
                    .optional(extra)
                    .lv4LocalStatus(true);
            Objects.requireNonNull(NetReportHelper.getInstance());
            Log babelLog = builder
                    .reportChannel("m2")
                    .tag("mobile.traffic.trace." + traceType)
                    .value(totalFlowSize)
                    .details(gson.toJson(details))
                    .build();
            BabelReporter2.report(babelLog);
        } catch (Throwable t) {
            // 上报过程出错时只记录，不影响后续流程
            reportLogger.report(t);
            Logger2.errorFormat(TAG, "reportTrace babel\u4e0a\u62a5\u51fa\u9519:", t.getLocalizedMessage());
        }
        TimeUtil.getSysDate(end);
        // Listeners are notified after the report attempt, whether or not it failed.
        for (PageChangeListener listener : TrafficListenerRegistry.getInstance().getPageListeners()) {
            listener.onBackground();
        }
    }

}
