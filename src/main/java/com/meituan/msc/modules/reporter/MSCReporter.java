package com.meituan.msc.modules.reporter;

import com.meituan.msc.common.report.BaseReporter;
import com.meituan.msc.common.report.ReportBuilder;

import org.json.JSONObject;

import java.util.List;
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
}
