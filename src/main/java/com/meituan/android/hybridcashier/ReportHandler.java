/*
 * Handles a JS bridge call by reading "reportType" from the call's argument JSON and passing its
 * "params" object to one of four reporters. These are metrics step timing, CAT action codes,
 * analytics events, and analytics plus a hybrid status taken from the top-level "extra" object. A
 * missing argument object, an unrecognised type or any exception thrown during dispatch sends
 * error code 11 with a fixed message back to JS. Successful paths send no callback from here. Bad
 * or missing fields inside params make the reporter methods return quietly instead of reporting an
 * error.
 */
package com.meituan.android.hybridcashier;

import android.text.TextUtils;

import com.meituan.android.neohybrid.HybridBaseJSHandler;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.neohybrid.report.MetricsReporter;
import com.meituan.android.neohybrid.util.gson.GsonProvider2;
import com.meituan.android.paladin.PaladinResources;

import java.util.HashMap;

import org.json.JSONObject;

public class ReportHandler extends HybridBaseJSHandler {

    //json字段key
    private static final String KEY_REPORT_TYPE = "reportType";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_EXTRA = "extra";

    //json字段key>params
    private static final String KEY_PARAMS_METRICS_IDENTIFIER = "identifier";
    private static final String KEY_PARAMS_METRICS_METHOD = "method";
    private static final String KEY_PARAMS_METRICS_STEP = "step";

    private static final String KEY_PARAMS_CAT_ACTION = "action";
    private static final String KEY_PARAMS_CAT_CODE = "code";

    private static final String KEY_PARAMS_ANALYSE_BID = "bid";
    private static final String KEY_PARAMS_ANALYSE_VAL = "val";

    //json字段key>extra
    private static final String KEY_EXTRA_ANALYSE_HYBRID_STATUS = "hybridStatus";

    static {
        PaladinResources.record("e09f0fb5dee4b59d2bb22ad17ea8600d");
    }

    @Override
    public int jsHandlerType() {
        return 1;
    }

    private static final String TYPE_METRICS = "metrics";//处理模块Create、Step、Report
    private static final String TYPE_CAT = "cat";//处理CAT指令集
    private static final String TYPE_CAT_SPEED = "cat_speed";
    private static final String TYPE_ANALYSE = "analyse";
    private static final String TYPE_HYBRID_ANALYSE = "hybridAnalyse";//处理web状态


    //metrics 方法常量
    private static final String METRICS_METHOD_CREATE = "metrics_create";
    private static final String METRICS_METHOD_STEP = "metrics_step";
    private static final String METRICS_METHOD_REPORT = "metrics_report";

    /**
     * The one message sent with code 11 on every failure path of exec.
     */
    private static final String ARG_ERROR_MSG = "未知错误";

    @Override
    public void exec() {
        try {
            if (jsBean() != null && jsBean().argsJson != null) {
                JSONObject jsonObject = jsBean().argsJson;
                // optString gives "" for a missing key, which matches no type and falls through to
                // the error callback.
                String reportType = jsonObject.optString(KEY_REPORT_TYPE);
                JSONObject paramsObject = jsonObject.optJSONObject(KEY_PARAMS);

                if (TYPE_METRICS.equals(reportType)) {
                    reportMetrics(paramsObject);
                } else if (TYPE_CAT.equals(reportType)) {
                    reportCat(paramsObject);
                } else if (TYPE_ANALYSE.equals(reportType)) {
                    reportAnalyse(paramsObject);
                } else if (TYPE_HYBRID_ANALYSE.equalsIgnoreCase(reportType)) {
                    // Reads "extra" from the top-level arguments, not from inside params.
                    reportHybridAnalyse(paramsObject, jsBean().argsJson.optJSONObject(KEY_EXTRA));
                } else {
                    jsCallbackError(11, ARG_ERROR_MSG);
                }
            } else {
                jsCallbackError(11, ARG_ERROR_MSG);
            }
        } catch (Exception e) {
            jsCallbackError(11, ARG_ERROR_MSG);
        }
    }


    /**
     * {
     * "identifier":"...",
     * "method":"metrics_create|metrics_step|metrics_report",
     * "step":"支付开始(step的key)"
     * }
     */

    public void reportMetrics(JSONObject params) {
        // A null params object is ignored without any error callback to JS.
        if (params != null) {
            String identifier = params.optString(KEY_PARAMS_METRICS_IDENTIFIER);
            String method = params.optString(KEY_PARAMS_METRICS_METHOD);
            String step = params.optString(KEY_PARAMS_METRICS_STEP);

            // All three fields are required; a missing key yields "" from optString and ends here
            // silently.
            if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(method) || TextUtils.isEmpty(step)) {
                return;
            }

            if (METRICS_METHOD_CREATE.equals(method)) {
                MetricsReporter.create(identifier, step);
            } else if (METRICS_METHOD_STEP.equals(method)) {
                MetricsReporter.step(identifier, step);
            } else if (METRICS_METHOD_REPORT.equals(method)) {
                // The final step is recorded before the report is sent, so the caller names its
                // last step in the same call. An unrecognised method does nothing.
                MetricsReporter.step(identifier, step);
                MetricsReporter.report(identifier);
            }
        }
    }


    /**
     * {
     * "action":"key",
     * "code":1
     * }
     * 上报CAT
     */
    public void reportCat(JSONObject params) {

        if (params != null) {
            String action = params.optString(KEY_PARAMS_CAT_ACTION);
            // optInt yields 0 when "code" is missing or not numeric, so such a call still reports
            // with code 0.
            int code = params.optInt(KEY_PARAMS_CAT_CODE);
            if (!TextUtils.isEmpty(action)) {
                CatReporter.report(action, code);
            }
        }
    }


    /**
     * {
     * "reportType":"analyse",
     * "params":{
     * "bid":"...",
     * "val":"{...}"
     * }
     * }
     */
    public void reportAnalyse(JSONObject params) {
        if (params != null) {
            String bid = params.optString(KEY_PARAMS_ANALYSE_BID);
            String val = params.optString(KEY_PARAMS_ANALYSE_VAL);
            HashMap<String, Object> map = new HashMap<>();
            // "val" is a JSON string, not an object; if it fails to parse, map stays the empty
            // HashMap and the event is still reported with no values.
            if (!TextUtils.isEmpty(val)) {
                try {
                    map = GsonProvider2.getGson().fromJson(val, HashMap.class);
                } catch (Exception e) {
                    //do nothing
                }
            }
            // The event is sent only with a non-empty bid and a host that has a context; otherwise
            // it is dropped quietly.
            if (!TextUtils.isEmpty(bid) && jsHost() != null && jsHost().getContext() != null) {
                AnalyseReporter.report(bid, jsHost().getContext(), map);
            }
        }
    }

    /**
     * {
     * "reportType":"hybridAnalyse",
     * "params":{
     * "bid":"...",
     * "val":"{...}"
     * },
     * "extra":{
     * "hybridStatus":"..."
     * }
     * }
     */
    public void reportHybridAnalyse(JSONObject params, JSONObject extra) {
        // Without params only the hybrid status is reported, and without extra only the analytics
        // event.
        if (params != null) {
            reportAnalyse(params);
        }

        if (extra != null) {
            // A missing "hybridStatus" yields "", which is still passed on to reportHybridStatus.
            String status = extra.optString(KEY_EXTRA_ANALYSE_HYBRID_STATUS);
            AnalyseReporter.reportHybridStatus(status);
        }
    }
}
