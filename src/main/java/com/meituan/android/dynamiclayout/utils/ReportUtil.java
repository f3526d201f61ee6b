/*
 * Turns an event-report description from a layout template into calls on an EventReporter. The
 * entry points build or receive a VariableResolver over the view model and provider JSON.
 * reportInternal then picks a trace, drops unusable input and branches on reportType. Type 2 is
 * resolved and reported right away on the calling thread. Every other type is packed into a
 * ReportRunnable and queued on the executor from Jarvis.obtainSerialExecutor. The runnable
 * resolves template variables, optionally repairs JSON with JsonFixer, checks the result and calls
 * the matching reporter method. Failures go to the trace as error logs and zero-valued metrics.
 */
package com.meituan.android.dynamiclayout.utils;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.dynamiclayout.config.DebugConfig;
import com.meituan.android.dynamiclayout.controller.DynamicController;
import com.meituan.android.dynamiclayout.controller.reporter.EventReporter;
import com.meituan.android.dynamiclayout.controller.reporter.StructuredEventReporter;
import com.meituan.android.dynamiclayout.controller.variable.VariableResolver;
import com.meituan.android.dynamiclayout.controller.variable.VariableValue;
import com.meituan.android.dynamiclayout.exception.TemplateException;
import com.meituan.android.dynamiclayout.trace.TraceManager;
import com.meituan.android.dynamiclayout.viewmodel.LayoutViewModel;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; all members are static.
 */
@Deprecated
public class ReportUtil {

    /**
     * True unless value starts with "@{" or "{" and ends with "}". For example, "@{x}" gives false,
     * while "abc", "{x" and "" give true.
     */
    private static boolean isNotTemplateExpression(String value) {
        return TextUtils.isEmpty(value) || !(value.startsWith("@{") || value.startsWith("{")) || !value.endsWith("}");
    }

    /**
     * Runs ControllerCheck on the controller, then gives it to the factory only as a
     * WeakReference.
     */
    public static VariableResolver<VariableValue> createVariable(@Nullable LayoutViewModel extra, JSONObject providerJson, @Nullable DynamicController controller) {
        ControllerCheck.check(controller);
        return VariableResolverFactory.create(new WeakReference<>(controller), extra, providerJson);
    }

    /**
     * Parses "key:value;key2:value2" text. Example: " a : 1 ;b:2;c;d:e:f" gives {a=1, b=2}: keys
     * and values are trimmed, items without exactly one colon are dropped, and a repeated key
     * keeps its last value.
     */
    private static Map<String, Object> parseKeyValueString(String keyValueString) {
        if (TextUtils.isEmpty(keyValueString)) return null;
        String[] keyValueArr = keyValueString.split(";");
        // Text made only of semicolons splits into no items, so it returns null just like empty
        // input.
        if (keyValueArr.length > 0) {
            HashMap<String, Object> result = new HashMap<>();
            for (String item : keyValueArr) {
                if (!TextUtils.isEmpty(item)) {
                    String[] keyValue = item.split(":");
                    if (keyValue.length == 2) {
                        result.put(keyValue[0].trim(), keyValue[1].trim());
                    }
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Copies top-level entries only, without converting nested objects. A key whose get fails is
     * still stored, with a null value, and empty keys are skipped.
     */
    public static Map<String, Object> jsonToMap(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        Map<String, Object> result = new HashMap<>();
        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object value = null;
            try {
                value = jsonObject.get(key);
            } catch (Exception error) {
                DynamicLog.log("jsonObjectToMap", error);
            }
            if (!TextUtils.isEmpty(key)) {
                result.put(key, value);
            }
        }
        return result;
    }

    static VariableValue resolveVariable(WeakReference reference, LayoutViewModel extra, JSONObject providerJson, String expression) {
        // If the reference has been cleared, the parser receives a null controller.
        return VariableParser.parse(null, extra, expression, providerJson, (DynamicController) reference.get(), false, true);
    }

    /**
     * The JSON repair string comes from the controller for this report type; with no controller it
     * is null.
     */
    public static void reportWithTemplate(int requestCode, int reportType, String reportData, EventReporter reporter, VariableResolver<VariableValue> variable, DynamicController controller) {
        String fixData = controller != null ? controller.getJsonFixStr(reportType) : null;
        reportInternal(requestCode, reportType, reportData, reporter, variable, controller, fixData);
    }

    public static void reportInternal(int requestCode, int reportType, String reportData, EventReporter reporter, VariableResolver<VariableValue> variable, DynamicController controller, String fixData) {
        ControllerCheck.check(controller);
        String url = null;
        String templateName = null;
        TraceManager.Trace trace = null;
        // Uses the controller's trace when one exists. Otherwise a new trace is created and tagged
        // with the source and whether extra data exists, so the error paths below always have a
        // trace to write to.
        if (controller != null) {
            trace = controller.getTrace();
            url = controller.getUrl();
            templateName = controller.getTemplateName();
        }
        if (trace == null) {
            trace = TraceManager.createTrace(null);
            if (controller != null) {
                trace.setSource(TraceSourceUtils.getSource(controller.getSourceInfo()));
                trace.setHasExtra(controller.getExtra() != null);
            }
        }
        // Nothing is reported for empty data or a null reporter.
        if (TextUtils.isEmpty(reportData)) return;
        if (reporter == null) return;
        // Type 7 needs a StructuredEventReporter and is dropped silently otherwise.
        if (reportType == 7 && !(reporter instanceof StructuredEventReporter)) return;
        // Type 2 is handled here on the calling thread: reportData is resolved through the
        // resolver, which must be non-null for this path.
        if (reportType == 2) {
            VariableValue tagValue = variable.resolve(reportData);
            if (tagValue == null || !tagValue.resolved) {
                DynamicLog.log("report  for tag error,  is not in json:\n", reportData);
                trace.logReportError("tag_report", url, reportTypeName(requestCode), reportData);
                trace.reportMetric("MTFlexboxTagReport", 0, "reportMode",reportTypeName(requestCode), url, reportData);
                return;
            }
            String rawContent = tagValue.getString();
            Map<String, Object> params = null;
            boolean isJson = false;
            // The resolved text is read as a JSON object first; a JSONException quietly falls back
            // to the semicolon key:value form. Example: "property:home;pos:3" gives id home with
            // params {pos=3}.
            try {
                JSONObject jsonObject = new JSONObject(rawContent);
                params = jsonToMap(jsonObject);
                isJson = true;
            } catch (JSONException e) {
            }
            if (!isJson) {
                // 尝试key:value;k1:v1;k2:v2
                params = parseKeyValueString(rawContent);
            }
            if (params != null && params.containsKey("property")) {
                // property is removed so that only the remaining entries are passed as tag
                // parameters.
                Object property = params.remove("property");
                // A property that is not a string, such as a JSON number, is treated as missing
                // and recorded as an error.
                String id = property instanceof String ? (String) property : null;
                if (!TextUtils.isEmpty(id)) {
                    reporter.reportTag(requestCode, id, params);
                } else {
                    DynamicLog.log("report  for tag, data is not json:", rawContent, "===message is ");
                    trace.logReportError("tag_report", url, reportTypeName(requestCode), rawContent);
                    trace.reportMetric("MTFlexboxTagReport", 0, "reportMode", reportTypeName(requestCode), url, rawContent);
                }
            } else {
                // Reached when no map could be parsed or the map has no property key.
                DynamicLog.log("report  for tag, data is not json:", rawContent, "===message is ");
                trace.logReportError("tag_report", url, reportTypeName(requestCode), rawContent);
                trace.reportMetric("MTFlexboxTagReport", 0, "reportMode", reportTypeName(requestCode), url, rawContent);
            }
        } else {
            // All other types, including unknown ones, become a ReportRunnable. The resolver and
            // trace captured here are used later, when the executor runs it.
            ReportRunnable runnable = new ReportRunnable(requestCode, reportType, reportData, reporter, variable, trace, url, fixData, templateName);
            Jarvis.obtainSerialExecutor().execute(runnable);
        }
    }

    /**
     * Builds a new resolver on each call; the caller supplies the JSON repair string directly
     * instead of taking it from the controller.
     */
    public static void reportWithVariable(@Nullable LayoutViewModel extra, JSONObject providerJson, @Nullable DynamicController controller, int requestCode, int reportType, String reportData, EventReporter reporter, String fixData) {
        VariableResolver<VariableValue> variable = createVariable(extra, providerJson, controller);
        reportInternal(requestCode, reportType, reportData, reporter, variable, controller, fixData);
    }

    /**
     * Returns the resolved text, or throws when the value is null or unresolved. For an unresolved
     * value whose text is x, the message is "x is a argument"; a null value gives just " is a
     * argument".
     */
    public static String requireNonArgumentText(VariableValue value) throws TextIsArgumentException {
        if (value == null || !value.resolved) {
            throw new TextIsArgumentException((value != null ? value.getString() : "") + " is a argument");
        }
        return value.getString();
    }

    /**
     * Holds everything one deferred report needs; the fields are set once in the constructor, and
     * trace is replaced only if it is null.
     */
    private static class ReportRunnable implements Runnable {

        public int reportMode;
        public int reportType;
        public String reportParams;
        public EventReporter reporter;
        public VariableResolver<VariableValue> variables;
        public TraceManager.Trace trace;
        public String jsonFixStr;
        private String url;
        private String templateName;

        public ReportRunnable(int reportMode,
                              int reportType,
                              String params,
                              EventReporter reporter,
                              VariableResolver<VariableValue> variables,
                              TraceManager.Trace trace,
                              String url,
                              String fixData,
                              String templateName) {
            this.reportMode = reportMode;
            this.reportType = reportType;
            this.reportParams = params;
            this.reporter = reporter;
            this.variables = variables;
            this.trace = trace;
            this.jsonFixStr = fixData;
            this.url = url;
            this.templateName = templateName;
        }

        /**
         * Builds a one-line summary for failure logs. Example: template t, mode 1, type 5, params
         * p, and no repair string or url give
         * "templateName:treportMode:1;reportType5;reportParams:p".
         */
        private String describe() {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(templateName)) {
                builder.append("templateName:")
                        .append(templateName);
            }
            builder.append("reportMode:")
                    .append(reportMode).append(";").append("reportType").append(reportType);
            if (!TextUtils.isEmpty(reportParams)) {
                builder.append(";").append("reportParams:").append(reportParams);
            }
            if (!TextUtils.isEmpty(jsonFixStr)) {
                builder.append(";").append("jsonFixStr").append(jsonFixStr);
            }
            if (!TextUtils.isEmpty(url)) {
                builder.append(";").append("url:").append(url);
            }
            return builder.toString();
        }

        /**
         * Each failure is recorded twice: as an error log and as a metric with value 0, both
         * labelled with the name derived from reportMode.
         */
        private void reportError(String tag, String url, String event, int reportMode, String msg) {
            trace.logReportError(tag, url, reportTypeName(reportMode), msg);
            trace.reportMetric(event, 0, "reportMode", reportTypeName(reportMode), url, msg);
        }

        /**
         * Wraps the error with the template name and url. If logging itself fails, that error is
         * swallowed in release builds but rethrown in debug builds.
         */
        private void logFailure(Throwable error) {
            try {
                String desc = describe();
                DynamicLog.logException("MgeRunnable", new TemplateException(error, templateName, url), desc);
            } catch (Throwable logError) {
                if (DebugConfig.isDebug()) throw logError;
            }
        }

        @SuppressLint("NewApi")
        private void execute2() {
            // Guards the error paths below, which all write to trace.
            if (trace == null) {
                trace = TraceManager.createTrace(null);
            }
            // The whole resolved text goes to reportG; an unresolved value is logged and recorded
            // instead.
            if (4 == reportType) {// G 上报
                try {
                    String value = requireNonArgumentText(variables.resolve(reportParams));
                    reporter.reportG(reportMode, value);
                } catch (TextIsArgumentException e) {
                    DynamicLog.log("report error for G, report data is:", reportParams);
                    reportError("trace_report", url, "MTFlexboxGReport", reportMode, reportParams + "\n" + e.getMessage());
                }
            } else if (reportType == 5) {// mge2
                // value starts empty so the error message can still be built when resolution
                // throws before value is assigned.
                String value = "";
                try {
                    value = requireNonArgumentText(variables.resolve(reportParams));
                    // JsonFixer runs before parsing. A result that parses to an empty object {} is
                    // recorded as an error rather than reported.
                    value = JsonFixer.fix(value, jsonFixStr);
                    JSONObject object = new JSONObject(value);
                    if (object.length() == 0) {
                        reportError("mge_report", url, "MTFlexboxMgeReport", reportMode, reportParams + "\n" + value);
                    } else {
                        reporter.reportMge2(reportMode, object);
                    }
                } catch (JSONException e) {
                    DynamicLog.log("report error for mge2, data must be well formed json:", reportParams, "===error is ", e.getMessage());
                    reportError("mge_report",
                            url,
                            "MTFlexboxMgeReport",
                            reportMode,
                            reportParams + "\n" + value + "\n" + e.getMessage());
                } catch (TextIsArgumentException e) {
                    DynamicLog.log("report error for mge2, report data is:", reportParams);
                    reportError("mge_report",
                            url,
                            "MTFlexboxMgeReport",
                            reportMode,
                            reportParams + "\n" + value + "\n" + e.getMessage());
                }
            } else if (reportType == 6) { // mge4
                // Same steps as type 5, but the parsed object goes to reportMge4.
                String value = "";
                try {
                    value = requireNonArgumentText(variables.resolve(reportParams));
                    value = JsonFixer.fix(value, jsonFixStr);
                    JSONObject object = new JSONObject(value);
                    if (object.length() == 0) {
                        reportError("mge_report", url, "MTFlexboxMgeReport", reportMode, reportParams + "\n" + value);
                    } else {
                        reporter.reportMge4(reportMode, object);
                    }
                } catch (JSONException e) {
                    DynamicLog.log("report error for mge4, data must be well formed json:", reportParams, "===error is ", e.getMessage());
                    reportError("mge_report",
                            url,
                            "MTFlexboxMgeReport",
                            reportMode,
                            reportParams + "\n" + value + "\n" + e.getMessage());
                } catch (TextIsArgumentException e) {
                    DynamicLog.log("report error for mge4, report data is:", reportParams);
                    reportError("mge_report",
                            url,
                            "MTFlexboxMgeReport",
                            reportMode,
                            reportParams + "\n" + value + "\n" + e.getMessage());
                }
            } else if (reportType == 7) {
                // This repeats the filter already applied in reportInternal. Type 7 does not
                // require a resolved value: a null resolution becomes an empty string, and a parse
                // failure is only logged, with no trace entry.
                if (reporter instanceof StructuredEventReporter) {
                    try {
                        VariableValue variableValue = variables.resolve(reportParams);
                        String value = JsonFixer.fix(variableValue != null ? variableValue.getString() : "", jsonFixStr);
                        JSONObject eventInfo = new JSONObject(value);
                        ((StructuredEventReporter) reporter).reportStructured(reportMode, eventInfo);
                    } catch (JSONException e) {
                        DynamicLog.log("MgeRunnable", e);
                    }
                }
            } else if (reportType == 1) {// cid/act/val/lab 上报
                try {
                    // cid, act, val and lab are each looked up in the parsed parameters and
                    // resolved separately. If any one of them is unresolved, nothing is reported
                    // and only a log line is written.
                    Map<String, String> map = ParamsParser.parse(reportParams);
                    String cid = requireNonArgumentText(variables.resolve(map.get("cid"))),
                            act = requireNonArgumentText(variables.resolve(map.get("act"))),
                            val = requireNonArgumentText(variables.resolve(map.get("val"))),
                            lab = requireNonArgumentText(variables.resolve(map.get("lab")));
                    reporter.reportEvent(reportMode, cid, act, val, lab);
                } catch (TextIsArgumentException e) {
                    DynamicLog.log("report error for type ", reportType, ", report data is:", reportParams);
                }
            } else if (reportType == 3) {// 广告上报
                try {
                    // Unlike type 1, the whole text is resolved first and then parsed into
                    // parameters, and each of those is resolved again.
                    String value = requireNonArgumentText(variables.resolve(reportParams));
                    Map<String, String> map = ParamsParser.parse(value);
                    String feedback = requireNonArgumentText(variables.resolve(map.get("feedback"))),
                            act = requireNonArgumentText(variables.resolve(map.get("act"))),
                            monitorUrl = requireNonArgumentText(variables.resolve(map.get("monitor-url")));
                    // The ad is reported only when no resolved field still looks like a template
                    // expression, the map has entries, and the resolved text is not wrapped in
                    // braces. Example: a feedback of "@{fb}" fails the first check and goes to
                    // reportError.
                    if (isNotTemplateExpression(feedback)
                            && isNotTemplateExpression(act)
                            && isNotTemplateExpression(monitorUrl)
                            && !map.isEmpty()
                            && (!value.startsWith("{") || !value.endsWith("}"))) {
                        reporter.reportAd(reportMode, feedback, act, monitorUrl);
                    } else {
                        reportError("ad_report",
                                url,
                                "MTFlexboxAdReport",
                                reportMode,
                                reportParams);
                    }
                } catch (TextIsArgumentException e) {
                    DynamicLog.log("report error for type ", reportType, ", report data is:", reportParams);
                }
            } else {
                // Unknown types are logged and recorded under the G report tag and metric name.
                DynamicLog.log("not support reportType: ", reportType);
                reportError("trace_report", url, "MTFlexboxGReport", reportMode, reportParams);
            }
        }

        @Override
        @SuppressLint("NewApi")
        public void run() {
            // Any Throwable from execute2 is caught and logged here; it can leave run only when
            // logging the failure fails in a debug build.
            try {
                execute2();
            } catch (Throwable error) {
                logFailure(error);
            }
        }
    }

    /**
     * 因为参数是纯字符串换不是表达式引起的异常
     */
    public static class TextIsArgumentException extends Exception {

        public TextIsArgumentException(String s) {
            super(s);
        }
    }

    /**
     * Callers pass the request code (reportMode) here, not the report type. Example: 1 gives
     * report_type_click, and any value other than 1, 2 or 3 gives report_type_default.
     */
    private static String reportTypeName(int reportType) {
        switch (reportType) {
            case 1:
                return "report_type_click";
            case 2:
                return "report_type_load";
            case 3:
                return "report_type_see";
            default:
                return "report_type_default";
        }
    }

    public static void reportWithoutExtra(@Nullable LayoutViewModel extra, JSONObject providerJson, @Nullable DynamicController controller, int requestCode, int reportType, String reportData, EventReporter reporter) {
        // Same as reportWithVariable, with no JSON repair string.
        reportWithVariable(extra, providerJson, controller, requestCode, reportType, reportData, reporter, null);
    }

}
