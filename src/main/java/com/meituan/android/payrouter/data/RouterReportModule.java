/*
 * Static reporting for the route lifecycle. The route, decision, downgrade and load phases each
 * have a start report and an end or fail report, and there are also reports for adapter consume
 * results and common errors. Most reports pass the route data through getNotNullData, copy its
 * analysis map into a fresh parameter map, add status and phase fields, and send that map to
 * CatReporter and to either reportSC or b_2.j0. Start reports store the current time in the
 * route's RouterReportData, and the matching end reports turn it into a duration, so a start
 * should come before its end.
 */
package com.meituan.android.payrouter.data;

import com.alipay.sdk.m.j.b_2;
import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.payrouter.callback.RouterCallback;
import com.meituan.android.paybase.utils.StatisticsUtils;
import com.meituan.android.payrouter.adapter.PayRouterAdapterInterface;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;
import com.meituan.android.payrouter.load.RouterLoadResultData;
import com.meituan.android.payrouter.router.RouterData;
import com.meituan.android.payrouter.router.RouterRequestData;

import java.util.HashMap;
import java.util.Map;

public final class RouterReportModule {

    /**
     * Milliseconds since the given start, or -1 when the start is 0 or negative, which means it
     * was never set. Example: a start of 1000 with a current time of 1500 gives 500.
     */
    public static long getDuration(long startTimeStamp) {
        NetworkUtils.trace("RouterReportModule", "getDuration");
        if (startTimeStamp <= 0L) {
            return -1L;
        }
        return System.currentTimeMillis() - startTimeStamp;
    }

    /**
     * Fills missing parts through the object's setters and returns it. A null input is replaced by
     * a new RouterData, and a missing report data by a new RouterReportData with all timestamps 0,
     * so durations read from it come out as -1.
     */
    public static RouterData getNotNullData(RouterData routerData) {
        NetworkUtils.trace("RouterReportModule", "getNotNullData");
        if (routerData == null) {
            routerData = new RouterData(null, new RouterRequestData());
        }

        if (routerData.getAnalysisData() == null) {
            routerData.setAnalysisData(new HashMap<String, Object>());
        }

        if (routerData.getRouterRequestData() == null) {
            routerData.setRouterRequestData(new RouterRequestData());
        }

        if (routerData.getRouterDecisionResultData() == null) {
            // A missing decision result is filled with a fail result, so the getProductType and
            // getDestAdapterType calls in the reports below have an object to read.
            routerData.setRouterDecisionResultData(new RouterDecisionResultData(null,
                    RouterDecisionResultData.DecisionResultCode.ROUTER_DECISION_FAIL, "decisionResult is null"));
        }

        if (routerData.getRouterReportData() == null) {
            routerData.setRouterReportData(new RouterReportData());
        }
        return routerData;
    }

    /**
     * routerType is added to the caller's map itself, not a copy, so neither argument may be null.
     */
    public static void reportSC(String key, Map<String, Object> map, RouterData routerData) {
        NetworkUtils.trace("RouterReportModule", "ReportSc");
        map.put("routerType", routerData.getRouterType());
        StatisticsUtils.reportEvent(null, key, map, "c_pay_k446ypme",
                "com.meituan.android.cashier.common.CashierStaticsUtils", true);
    }

    public static void reportAdapterConsumeResult(RouterData routerData,
            PayRouterAdapterInterface.ConsumeResult consumeResult) {
        NetworkUtils.trace("RouterReportModule", "adapterConsumeResult");
        // The consume report also restarts the load timer, so the next reportLoadEnd measures
        // routerDuration from here.
        routerData = getNotNullData(routerData);
        routerData.getRouterReportData().setLoadStartTimeStamp(System.currentTimeMillis());
        // The analysis map is copied so that the fields put below stay out of the route's own
        // analysis map.
        Map<String, Object> params = new HashMap<>(routerData.getAnalysisData());
        params.put("pay_router_status", "start");
        params.put("isConsume", consumeResult.isSuccess());
        params.put("message", consumeResult.getMessage());
        params.put("currentType", routerData.getCurrentAdapterType());
        // Uses the same reportSC key as reportRouterCommonError.
        reportSC("b_pay_1hjjlbf1_sc", params, routerData);
        CatReporter.report("adapterConsume", params, null);
    }

    public static void reportDecisionEnd(RouterData routerData) {
        NetworkUtils.trace("RouterReportModule", "decisionEnd");
        // The duration reads the decision start timestamp, so it is -1 if reportDecisionStart
        // never ran on this data.
        routerData = getNotNullData(routerData);
        Map<String, Object> params = new HashMap<>(routerData.getAnalysisData());
        params.put("pay_router_status", "success");
        params.put("currentType", routerData.getCurrentAdapterType());
        params.put("destType", routerData.getRouterDecisionResultData().getDestAdapterType());
        params.put("productType", routerData.getRouterDecisionResultData().getProductType());
        params.put("duration", getDuration(routerData.getRouterReportData().getDecisionStartTimeStamp()));
        b_2.j0("路由决策", params, b_2.n);
        CatReporter.report("decisionEnd", params, null);
    }

    public static void reportDecisionEndFail(RouterData routerData, String errorMessage) {
        NetworkUtils.trace("RouterReportModule", "decisionEndFail");
        routerData = getNotNullData(routerData);
        Map<String, Object> params = new HashMap<>(routerData.getAnalysisData());
        params.put("errorMessage", errorMessage);
        // Has the same fields as reportDecisionEnd, plus errorMessage and a failure status.
        params.put("pay_router_status", "failure");
        params.put("currentType", routerData.getCurrentAdapterType());
        params.put("destType", routerData.getRouterDecisionResultData().getDestAdapterType());
        params.put("productType", routerData.getRouterDecisionResultData().getProductType());
        params.put("duration", getDuration(routerData.getRouterReportData().getDecisionStartTimeStamp()));
        b_2.j0("路由决策", params, b_2.n);
        CatReporter.report("decisionEndFail", params, null);
    }

    public static void reportDecisionStart(RouterData routerData) {
        NetworkUtils.trace("RouterReportModule", "decisionStart");
        routerData = getNotNullData(routerData);
        // Stored for reportDecisionEnd and reportDecisionEndFail to measure from.
        routerData.getRouterReportData().setDecisionStartTimeStamp(System.currentTimeMillis());
        Map<String, Object> params = new HashMap<>(routerData.getAnalysisData());
        params.put("pay_router_status", "start");
        params.put("currentType", routerData.getCurrentAdapterType());
        params.put("productType", routerData.getRouterDecisionResultData().getProductType());
        b_2.j0("路由决策", params, b_2.n);
        CatReporter.report("decisionStart", params, null);
    }

    public static void reportDowngradeEnd(RouterData routerData) {
        NetworkUtils.trace("RouterReportModule", "downgradeEnd");
        routerData = getNotNullData(routerData);
        Map<String, Object> params = new HashMap<>(routerData.getAnalysisData());
        params.put("currentType", routerData.getCurrentAdapterType());
        params.put("destType", routerData.getRouterDecisionResultData().getDestAdapterType());
        params.put("productType", routerData.getRouterDecisionResultData().getProductType());
        // Stays -1 unless reportDowngradeStart set the timestamp on this same data.
        params.put("duration", getDuration(routerData.getRouterReportData().getDowngradeStartTimeStamp()));
        params.put("pay_router_status", "success");
        // All three downgrade reports share this reportSC key and differ in pay_router_status.
        reportSC("b_pay_mxqo2awl_sc", params, routerData);
        CatReporter.report("downgradeEnd", params, null);
    }

    public static void reportDowngradeEndFail(RouterData routerData, String errorMessage) {
        NetworkUtils.trace("RouterReportModule", "downgradeEndFail");
        routerData = getNotNullData(routerData);
        Map<String, Object> params = new HashMap<>(routerData.getAnalysisData());
        params.put("currentType", routerData.getCurrentAdapterType());
        params.put("destType", routerData.getRouterDecisionResultData().getDestAdapterType());
        params.put("errorMessage", errorMessage);
        params.put("pay_router_status", "failure");
        params.put("productType", routerData.getRouterDecisionResultData().getProductType());
        params.put("duration", getDuration(routerData.getRouterReportData().getDowngradeStartTimeStamp()));
        reportSC("b_pay_mxqo2awl_sc", params, routerData);
        CatReporter.report("downgradeEndFail", params, null);
    }

    public static void reportDowngradeStart(RouterData routerData) {
        NetworkUtils.trace("RouterReportModule", "downgradeStart");
        routerData = getNotNullData(routerData);
        // Both downgrade end reports read this value back.
        routerData.getRouterReportData().setDowngradeStartTimeStamp(System.currentTimeMillis());
        Map<String, Object> params = new HashMap<>(routerData.getAnalysisData());
        params.put("pay_router_status", "start");
        params.put("productType", routerData.getRouterDecisionResultData().getProductType());
        params.put("currentType", routerData.getCurrentAdapterType());
        reportSC("b_pay_mxqo2awl_sc", params, routerData);
        CatReporter.report("downgradeStart", params, null);
    }

    public static void reportLoadEnd(RouterData routerData, RouterLoadResultData loadResultData) {
        NetworkUtils.trace("RouterReportModule", "loadEnd");
        routerData = getNotNullData(routerData);
        Map<String, Object> params = new HashMap<>(routerData.getAnalysisData());
        // A null loadResultData makes this call throw before anything is sent.
        RouterLoadResultData.LoadResultCode resultCode = loadResultData.getResultCode();
        NetworkUtils.trace("RouterReportModule", "revertCode");
        // map the load result to its report code
        int code = 2;
        // Example: ROUTER_LOAD_SUCCESS gives 0, ROUTER_LOAD_FAIL gives 1, ROUTER_LOAD_DOWNGRADE
        // keeps the starting 2, and any other code gives -1.
        switch (resultCode) {
            case ROUTER_LOAD_SUCCESS:
                code = 0;
                break;
            case ROUTER_LOAD_FAIL:
                code = 1;
                break;
            case ROUTER_LOAD_DOWNGRADE:
                break;
            default:
                code = -1;
                break;
        }
        params.put("code", code);
        // The status is "end" whatever the result; the outcome is carried by code.
        params.put("pay_router_status", "end");
        params.put("currentType", routerData.getCurrentAdapterType());
        // Raises the stored count first, so the first end after reportLoadStart reports loadTimes
        // 1 and a second end reports 2.
        params.put("loadTimes", routerData.getRouterReportData().incrementLoadCount());
        // routerDuration runs from the load start, set by reportLoadStart or
        // reportAdapterConsumeResult, while duration below runs from the route start.
        params.put("routerDuration", getDuration(routerData.getRouterReportData().getLoadStartTimeStamp()));
        params.put("duration", getDuration(routerData.getRouterReportData().getRouterStartTimeStamp()));
        params.put("productType", routerData.getRouterDecisionResultData().getProductType());
        b_2.j0("路由加载", params, b_2.n);
        CatReporter.report("loadEnd", params, null);
    }

    public static void reportLoadStart(RouterData routerData) {
        NetworkUtils.trace("RouterReportModule", "loadStart");
        routerData = getNotNullData(routerData);
        // Resets the count, so loadTimes in reportLoadEnd counts from this load start.
        routerData.getRouterReportData().resetLoadCount();
        routerData.getRouterReportData().setLoadStartTimeStamp(System.currentTimeMillis());
        Map<String, Object> params = new HashMap<>(routerData.getAnalysisData());
        params.put("pay_router_status", "start");
        params.put("currentType", routerData.getCurrentAdapterType());
        params.put("productType", routerData.getRouterDecisionResultData().getProductType());
        b_2.j0("路由加载", params, b_2.n);
        CatReporter.report("loadStart", params, null);
    }

    public static void reportRouterCommonError(RouterData routerData, Map<String, Object> errorMap) {
        NetworkUtils.trace("RouterReportModule", "routerCommonError");
        // Unlike the other reports, this sends the caller's map as given instead of a copy of the
        // analysis data, and reportSC adds routerType to that map before CatReporter receives it.
        reportSC("b_pay_1hjjlbf1_sc", errorMap, getNotNullData(routerData));
        CatReporter.report("routerCommonError", errorMap, null);
    }

    public static void reportRouterEnd(RouterData routerData, RouterCallback.RouterResult2 routerResult) {
        NetworkUtils.trace("RouterReportModule", "routerEnd");
        routerData = getNotNullData(routerData);
        Map<String, Object> params = new HashMap<>(routerData.getAnalysisData());
        params.put("pay_router_status", "success");
        params.put("duration", getDuration(routerData.getRouterReportData().getRouterStartTimeStamp()));
        // routerResult must be non-null, since getExtras is called on it.
        params.put("successData", routerResult.getExtras());
        b_2.j0("路由模块", params, b_2.n);
        CatReporter.report("routerEnd", params, null);
    }

    public static void reportRouterEndFail(RouterData routerData, Map errorData) {
        NetworkUtils.trace("RouterReportModule", "routerEndFail");
        routerData = getNotNullData(routerData);
        Map<String, Object> params = new HashMap<>(routerData.getAnalysisData());
        params.put("pay_router_status", "failure");
        params.put("duration", getDuration(routerData.getRouterReportData().getRouterStartTimeStamp()));
        // errorData is stored as one nested value, not merged into params.
        params.put("errorData", errorData);
        b_2.j0("路由模块", params, b_2.n);
        CatReporter.report("routerEndFail", params, null);
    }

    public static void reportRouterStart(RouterData routerData) {
        NetworkUtils.trace("RouterReportModule", "routerStart");
        routerData = getNotNullData(routerData);
        Map<String, Object> params = new HashMap<>(routerData.getAnalysisData());
        // Setting this after the copy does not matter, because params holds no timestamps. The
        // duration fields of reportLoadEnd, reportRouterEnd and reportRouterEndFail read this
        // value.
        routerData.getRouterReportData().setRouterStartTimeStamp(System.currentTimeMillis());
        params.put("pay_router_status", "start");
        b_2.j0("路由模块", params, b_2.n);
        CatReporter.report("routerStart", params, null);
    }
}
