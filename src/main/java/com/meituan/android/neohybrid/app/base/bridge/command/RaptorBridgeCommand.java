/*
 * Handles the "raptor" bridge action by passing a metric name, a tags object and a list of float
 * values to ReportService.reportRaptor, then replying 200. The framework's metrics service is cast
 * to ReportService, so it must be of that type.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.service.ReportService;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.NeoContext;

import java.util.ArrayList;
import java.util.List;

public class RaptorBridgeCommand extends NeoBridge {
    @NonNull
    @Override
    public final String getAction() {
        return "raptor";
    }

    @Override
    public final JsonObject handleRequest(NeoContext context, JsonObject params) {
        ReportService rpService = (ReportService) context.getFramework().getServices().getMetricsService();
        // name and values have no presence check and must be supplied; tags is null when absent.
        String name = params.get("name").getAsString();
        JsonObject tags = params.getAsJsonObject("tags");
        // values must be a JSON array, and each element is converted with getAsFloat. For example,
        // [1, "2.5"] becomes [1.0, 2.5], while a non-numeric element throws.
        JsonArray valuesJson = params.get("values").getAsJsonArray();
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < valuesJson.size(); i++) {
            values.add(valuesJson.get(i).getAsFloat());
        }
        rpService.reportRaptor(context, name, tags, values);
        return buildResponse(200, "", null);
    }
}
