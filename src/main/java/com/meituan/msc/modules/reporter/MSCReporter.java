package com.meituan.msc.modules.reporter;

import com.meituan.msc.common.report.BaseReporter;
import com.meituan.msc.common.report.ReportBuilder;

import org.json.JSONObject;

import java.util.List;
import java.util.HashMap;
import java.util.Map;

/**
 * The container's metrics reporter. The metrics upload can't be had here: each entry is written
 * to the log as one JSON line (name, value, tags).
 */
public class MSCReporter extends BaseReporter {

    private static final String TAG = "MSCReporter";

    @Override
    public void realSendEntry(ReportBuilder schemaBuilder, boolean realTime) {
        MSCLogger.i(TAG, toJson(schemaBuilder, realTime));
    }

    @Override
    public void realSendBatchEntry(List<ReportBuilder> schemaBuilderList, boolean realTime) {
        for (ReportBuilder builder : schemaBuilderList) {
            realSendEntry(builder, realTime);
        }
    }

    /** The launch stages reached, in order. */
    public final java.util.List<String> stages = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Records that the launch reached stage. */
    public void recordStage(String stage) {
        stages.add(stage);
        MSCLogger.info(TAG, "stage", stage);
    }

    /** Sends the entry name once, with the reporter's common tags. */
    public void report(String name) {
        record(name).report();
    }

    /** Sends an error entry of code, tagged with whether the runtime had launched. */
    public void reportError(boolean launched, int code, Throwable error) {
        Map<String, Object> context = new HashMap<>();
        context.put("isLaunched", launched);
        reportError(context, code, error);
    }

    /** Sends an error entry of code, with the context's tags and the error's message. */
    public void reportError(Map<String, Object> context, int code, Throwable error) {
        ReportBuilder builder = record("msc.error");
        if (context != null) {
            builder.tags(context);
        }
        builder.tag("errorCode", code);
        builder.tag("errorMessage", error == null ? null : String.valueOf(error.getMessage()));
        builder.report();
    }

    static String toJson(ReportBuilder builder, boolean realTime) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", builder.getName());
            json.put("value", builder.getValue());
            json.put("realTime", realTime);
            JSONObject tags = new JSONObject();
            Map<String, Object> map = builder.getTags();
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    tags.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            json.put("tags", tags);
        } catch (Exception e) {
            return builder.getName();
        }
        return json.toString();
    }

    /** A launch of uri failed with code. */
    public void reportFailure(String uri, int code, Throwable error) {
        record("msc.launch.failure").tag("uri", uri).tag("errorCode", code)
                .tag("errorMessage", error == null ? null : String.valueOf(error.getMessage())).report();
    }
}
