/*
 * Keeps one rectangle of a snapshot image with the report templates gathered for it, and sends
 * those reports again later. A subclass fills reportEvents in collectEvent through
 * checkAndCollectReportEvent. handleEvent then passes each event, in collection order, to report,
 * which gives the template to ReportUtil with a resolver that reads data, extraData and the
 * controller.
 */
package com.sankuai.litho.snapshot;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.dynamiclayout.controller.DynamicController;
import com.meituan.android.dynamiclayout.controller.reporter.EventReporter;
import com.meituan.android.dynamiclayout.controller.variable.VariableResolver;
import com.meituan.android.dynamiclayout.controller.variable.VariableValue;
import com.meituan.android.dynamiclayout.utils.ExpressionResolver;
import com.meituan.android.dynamiclayout.utils.ReportUtil;
import com.meituan.android.dynamiclayout.viewnode.ViewNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Keep
public abstract class CacheEvent {
    public Rect rect;
    public List<ReportEvent> reportEvents = new ArrayList();

    public CacheEvent(int x, int y, int width, int height) {
        // Turns a size into the right and bottom edges that Rect expects: (10, 20, 30, 40) gives
        // left 10, top 20, right 40, bottom 60.
        this.rect = new Rect(x, y, x + width, y + height);
    }

    void checkAndCollectReportEvent(int reportMode, int reportType, String reportString) {
        // Null or empty templates are dropped, so handleEvent never sends a blank report.
        if (!TextUtils.isEmpty(reportString)) {
            this.reportEvents.add(new ReportEvent(reportMode, reportType, reportString));
        }
    }

    public void handleEvent(View view, Context context, EventReporter eventReporter, final JSONObject data, final DynamicController dynamicController, final JSONObject extraData) {
        if (this.reportEvents != null && this.reportEvents.size() > 0) {
            for (ReportEvent report : this.reportEvents) {
                report(report, eventReporter, data, dynamicController, extraData);
            }
        }
    }

    public abstract void collectEvent(ViewNode viewNode, DynamicController dynamicController);

    /**
     * Does nothing without a reporter. The resolver runs only when ReportUtil asks for a variable,
     * so data and extraData are read at report time, not at collection time.
     */
    protected void report(ReportEvent reportEvent, EventReporter eventReporter, final JSONObject data, final DynamicController dynamicController, final JSONObject extraData) {
        if (eventReporter != null && reportEvent != null) {
            ReportUtil.reportWithTemplate(reportEvent.reportMode, reportEvent.reportType, reportEvent.reportString, eventReporter, new VariableResolver<VariableValue>() {
                @Override
                public VariableValue resolve(String key) {
                    String resolveExpression = ExpressionResolver.resolveExpression(key, data, extraData, dynamicController, true);
                    if (resolveExpression != null) {
                        VariableValue variableValue = new VariableValue((String) null);
                        // Mark a JSON object value as coming from the snapshot cache
                        if (resolveExpression.startsWith("{") && resolveExpression.endsWith("}")) {
                            StringBuilder sb = new StringBuilder();
                            // Drops the closing brace so the flag can be appended: {"a":1} becomes
                            // {"a":1, "snapshot_cache": true }.
                            String body = resolveExpression.substring(0, resolveExpression.length() - 1);
                            sb.append(body);
                            // An empty object has no member before the flag, so {} must become {
                            // "snapshot_cache": true } with no leading comma to stay valid JSON.
                            sb.append(body.trim().equals("{") ? " \"snapshot_cache\": true }" : ", \"snapshot_cache\": true }");
                            resolveExpression = sb.toString();
                        }
                        variableValue.value = resolveExpression;
                        return variableValue;
                    }
                    return null;
                }
            }, null);
        }
    }
}
