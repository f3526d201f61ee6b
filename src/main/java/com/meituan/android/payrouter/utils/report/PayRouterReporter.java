/*
 * Sends timing and status reports for each routing request through its stages: router, decision,
 * downgrade and load. Each stage has a start method that stamps the current time into a
 * per-request map and an end method that reads it back to compute a duration, so the end call must
 * follow its start for the same requestId or the duration is -1. That map lives in the cache keyed
 * by requestId and is merged into every report, so keys from earlier stages ride along with later
 * ones. Each report carries LX and Raptor parts built fresh per call and is handed to the
 * inherited j.
 */
package com.meituan.android.payrouter.utils.report;

import android.text.TextUtils;

import com.dianping.shield.dynamic.processor.c_2;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.StatisticsUtils;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionData;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;
import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.data.RouterData;
import com.meituan.android.payrouter.remake.router.manager.RouterManager;
import com.meituan.android.payrouter.utils.LoadingCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 这里是新版router的一些埋点.
 * <p>
 * 此类中会使用 {@link ReportMapFactory} 记录一些数据，在合适的时机提供数据进行上报
 */
public final class PayRouterReporter extends c_2 {
    /**
     * The loader is ReportMapFactory, which returns a new empty HashMap for a key, so each
     * requestId gets its own map.
     */
    public final LoadingCache<String, Map> cache = LoadingCache.forClass(Map.class,
            ReportMapFactory.INSTANCE);

    /**
     * Callers put into the result straight away, relying on it being non-null; the map is shared
     * state, so writes here persist for later reports of the same request.
     */
    public final Map<String, Object> getReportMap(String requestId) {
        return cache.get(requestId);
    }

    /**
     * 开始时间统计
     */
    public final void reportRouterStart(String requestId, RouterData data) {
        Map<String, Object> reportData = getReportMap(requestId);
        // Stored before the report is built, so this start report carries routerStartTime too, and
        // reportRouterEnd and reportLoadEnd later subtract it.
        reportData.put("routerStartTime", System.currentTimeMillis());

        // setExtras comes last, so any key already in the request map replaces a same-named extra
        // set above; all extras land in both LX valLab and Raptor custom.
        RouterReportData report = RouterReportData.create()
                .setLxData(LXData.bid("b_pay_238i0hz9_sc").build())
                .setRaptorData(RaptorData.command("routerStart").build())
                .setExtra("pay_router_status", "start")
                .setExtra("routerType", data != null ? data.getRouterType() : "unknown")
                .setExtras(reportData);

        j(report);
    }

    /**
     * 路由结束时触发
     */
    public final void reportRouterEnd(String requestId, RouterData data, RouterResult result) {
        Map<String, Object> reportData = getReportMap(requestId);

        // A null result counts as failure, which also selects errorData as the key for the
        // serialized result.
        String pay_router_status = result != null && result.isSuccess() ? "success" : "fail";
        String resultName = result != null && result.isSuccess() ? "successData" : "errorData";
        Object start = reportData.get("routerStartTime");
        // Example: routerStartTime 1000 and now 1450 give 450; without a prior reportRouterStart
        // the duration is -1.
        long duration = start != null ? System.currentTimeMillis() - (Long) start : -1L;

        // The serialized result is stored under successData or errorData as chosen above, so
        // consumers see exactly one of the two keys.
        RouterReportData report = RouterReportData.create()
                .setLxData(LXData.bid("b_pay_238i0hz9_sc").build())
                .setRaptorData(RaptorData.command("routerEnd").build())
                .setExtra("pay_router_status", pay_router_status)
                .setExtra("routerType", data != null ? data.getRouterType() : "unknown")
                .setExtra(resultName, result != null ? GsonUtils2.getGsonWithAdapter().toJson(result.toReport()) : "unknown")
                .setExtra("duration", duration)
                .setExtras(reportData);


        j(report);
    }

    /**
     * 判断开始时触发
     */
    public final void reportDecisionStart(String requestId, DecisionData data) {
        Map<String, Object> reportData = getReportMap(requestId);
        // Pairs with reportDecisionEnd, which subtracts it; a second start for the same request
        // overwrites the earlier time.
        reportData.put("decisionStartTime", System.currentTimeMillis());

        RouterReportData report = RouterReportData.create()
                .setLxData(LXData.bid("b_pay_o1o6rio1_sc").build())
                .setRaptorData(RaptorData.command("decisionStart").build())
                .setExtra("pay_router_status", "start")
                .setExtra("routerType", data != null ? data.routerType() : "unknown")
                .setExtra("currentType", data != null ? data.getOriginProductType() : "unknown")
                .setExtra("productType", data != null ? data.getDestProductType() : "unknown")
                .setExtra("destType", data != null ? data.getDestAdapterType() : "unknown")
                .setExtras(reportData);
        j(report);
    }

    /**
     * 判断结束时触发
     */
    public final void reportDecisionEnd(String requestId, DecisionData data, DecisionResult result) {
        Map<String, Object> reportData = getReportMap(requestId);

        // Only a non-null successful result reports success; errorMessage below falls back to
        // unknown when result is null.
        String pay_router_status = result != null && result.isSuccess() ? "success" : "fail";
        Object start = reportData.get("decisionStartTime");
        long duration = start != null ? System.currentTimeMillis() - (Long) start : -1L;

        RouterReportData report = RouterReportData.create()
                .setLxData(LXData.bid("b_pay_o1o6rio1_sc").build())
                .setRaptorData(RaptorData.command("decisionEnd").build())
                .setExtra("pay_router_status", pay_router_status)
                .setExtra("routerType", data != null ? data.routerType() : "unknown")
                .setExtra("currentType", data != null ? data.getOriginProductType() : "unknown")
                .setExtra("productType", data != null ? data.getDestProductType() : "unknown")
                .setExtra("destType", data != null ? data.getDestAdapterType() : "unknown")
                .setExtra("errorMessage", result != null ? result.getMessage() : "unknown")
                .setExtra("duration", duration)
                .setExtras(reportData);
        j(report);
    }

    /**
     * 降级判断开始时触发
     */
    public final void reportDowngradeStart(String requestId, DecisionData data, DowngradeData downgradeData) {
        Map<String, Object> reportData = getReportMap(requestId);
        // Same pattern for the downgrade stage; unlike reportDecisionStart, productType and
        // destType come from downgradeData, not from data.
        reportData.put("downgradeStartTime", System.currentTimeMillis());

        RouterReportData report = RouterReportData.create()
                .setLxData(LXData.bid("b_pay_mxqo2awl_sc").build())
                .setRaptorData(RaptorData.command("downgradeStart").build())
                .setExtra("pay_router_status", "start")
                .setExtra("routerType", data != null ? data.routerType() : "unknown")
                .setExtra("productType", downgradeData != null ? downgradeData.getDestProductType() : "unknown")
                .setExtra("destType", downgradeData != null ? downgradeData.getDestAdapterType() : "unknown")
                .setExtras(reportData);
        j(report);
    }

    /**
     * 降级判断结束时触发
     */
    public final void reportDowngradeEnd(String requestId, DecisionData data, DowngradeData downgradeData, DecisionResult result) {
        Map<String, Object> reportData = getReportMap(requestId);

        String pay_router_status = result != null && result.isSuccess() ? "success" : "fail";
        Object start = reportData.get("downgradeStartTime");
        long duration = start != null ? System.currentTimeMillis() - (Long) start : -1L;

        // currentType here is the downgrade target product type, while destType and productType
        // come from the decision result.
        RouterReportData report = RouterReportData.create()
                .setLxData(LXData.bid("b_pay_mxqo2awl_sc").build())
                .setRaptorData(RaptorData.command("downgradeEnd").build())
                .setExtra("pay_router_status", pay_router_status)
                .setExtra("routerType", data != null ? data.routerType() : "unknown")
                .setExtra("currentType", downgradeData != null ? downgradeData.getDestProductType() : "unknown")
                .setExtra("destType", result != null ? result.getDestAdapterType() : "unknown")
                .setExtra("productType", result != null ? result.getDestProductType() : "unknown")
                .setExtra("errorMessage", result != null ? result.getMessage() : "unknown")
                .setExtra("duration", duration)
                .setExtras(reportData);

        j(report);
    }

    /**
     * 收银台接入方加载开始时触发
     */
    public final void reportLoadStart(String requestId, DecisionResult result, Map<String, Object> extras) {
        Map<String, Object> reportData = getReportMap(requestId);
        // Extras go into the persistent request map, not just this report, so they are also
        // attached to reportLoadEnd and any later report for this request.
        if (!CollectionUtils.isEmpty(extras)) {
            reportData.putAll(extras);
        }
        // loadStartTime is written after the extras, so an extras entry with that key cannot
        // replace it.
        reportData.put("loadStartTime", System.currentTimeMillis());

        String destAdapterType = result != null ? result.getDestAdapterType() : "unknown";
        String productType = result != null ? result.getDestProductType() : "unknown";

        // The findRouterTrace result and its router are dereferenced directly, so a trace must
        // already exist for requestId.
        RouterReportData report = RouterReportData.create()
                .setLxData(LXData.bid("b_pay_u8aaaw30_sc").build())
                .setRaptorData(RaptorData.command("loadStart").build())
                .setExtra("pay_router_status", "start")
                .setExtra("routerType", RouterManager.findRouterTrace(requestId).router.getRouterType())
                .setExtra("destType", destAdapterType)
                .setExtra("productType", productType)
                .setExtras(reportData);
        j(report);
    }

    /**
     * 收银台接入方加载开始时触发
     */
    public final void reportLoadStart(String requestId, DecisionResult result) {
        // Same as the three-argument form with no extras to merge.
        reportLoadStart(requestId, result, null);
    }

    /**
     * 收银台接入方加载结束时触发
     */
    public final void reportLoadEnd(String requestId, DecisionResult result, boolean success) {
        Map<String, Object> reportData = getReportMap(requestId);

        String destAdapterType = result != null ? result.getDestAdapterType() : "unknown";
        String productType = result != null ? result.getDestProductType() : "unknown";
        String pay_router_status = success ? "success" : "fail";

        int code = success ? 0 : 1;
        Object start = reportData.get("loadStartTime");
        long duration = start != null ? System.currentTimeMillis() - (Long) start : -1L;

        Object routerStart = reportData.get("routerStartTime");
        // routerDuration spans the whole request from reportRouterStart, while duration covers
        // only the load stage since reportLoadStart.
        long routerDuration = routerStart != null ? System.currentTimeMillis() - (Long) routerStart : -1L;

        // Both timestamps are removed so the raw values are not attached to this or later reports;
        // only the derived intervals below are.
        Object hybridTTI = reportData.remove("tti_timestamp");
        Object showWebview = reportData.remove("showwebview_timestamp");
        long now = System.currentTimeMillis();
        // Intervals are added only when both timestamps are numbers. Example: loadStartTime 1000,
        // tti 1300, showWebview 1500 and now 1700 give 300, 200, 400 and 200.
        if (hybridTTI instanceof Number && showWebview instanceof Number) {
            reportData.put("loadStart2HybridTTI", (long) hybridTTI - (long) start);
            reportData.put("hybridTTI2ShowWebview", (long) showWebview - (long) hybridTTI);
            reportData.put("hybridTTI2LoadEnd", now - (long) hybridTTI);
            reportData.put("showWebview2LoadEnd", now - (long) showWebview);
        }

        RouterReportData report = RouterReportData.create()
                .setLxData(LXData.bid("b_pay_u8aaaw30_sc").build())
                .setRaptorData(RaptorData.command("loadEnd").build())
                .setExtra("pay_router_status", pay_router_status)
                .setExtra("routerType", RouterManager.findRouterTrace(requestId).router.getRouterType())
                .setExtra("destType", destAdapterType)
                .setExtra("productType", productType)
                .setExtra("code", code)
                .setExtra("duration", duration)
                .setExtra("routerDuration", routerDuration)
                .setExtras(reportData);
        j(report);

        // A separate statistics event, independent of the LX and Raptor report above, built from
        // its own parameter map.
        Map<String, Object> params = new HashMap<>();
        // 标准收银台上报适配类型，其余上报产品类型
        String cashierType = TextUtils.equals(destAdapterType, "hybrid_standard_cashier")
                || TextUtils.equals(destAdapterType, "native_standard_cashier") ? destAdapterType : productType;
        params.put("cashier_type", cashierType);
        Object renderCount = reportData.get("renderCount");
        // render_count is null when no renderCount was stored for the request.
        params.put("render_count", renderCount);
        Object startTime = reportData.get("routerStartTime");
        params.put("start_time", startTime);
        // Taken after the report above was sent, so end_time can be a few milliseconds later than
        // the now used for the intervals.
        long endTime = System.currentTimeMillis();
        params.put("end_time", endTime);
        StatisticsUtils.reportEvent("c_PJmoK", "b_pay_6xrqdx16_mv", "收银台首页-收银台唤起耗时", params, StatisticsUtils.EventType.VIEW, 0, "com.meituan.android.paybase.utils.StatisticsUtils");
    }

    /**
     * 路由通用异常
     */
    public final void reportCommonError(String requestId, Map<String, Object> extras) {
        Map<String, Object> reportMap = getReportMap(requestId);

        // extras are applied before the request map, so a key present in both takes the request
        // map's value.
        RouterReportData report = RouterReportData.create()
                .setLxData(LXData.bid("b_pay_1hjjlbf1_sc").build())
                .setRaptorData(RaptorData.command("routerCommonError").build())
                .setExtra("routerType", RouterManager.findRouterTrace(requestId).router.getRouterType())
                .setExtras(extras)
                .setExtras(reportMap);
        j(report);
    }

    public final void increaseLoadTimes(String requestId) {
        Map<String, Object> reportData = getReportMap(requestId);
        // A missing count is treated as 1, so the first call stores 2 and each later call adds
        // one; the cast requires any stored loadTimes to be an Integer.
        Integer times = (Integer) reportData.get("loadTimes");
        reportData.put("loadTimes", (times == null ? 1 : times) + 1);
    }
}
