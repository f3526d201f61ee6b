/*
 * Handles the "lx" bridge action by passing the request's category, page_info_key, log_type,
 * val_cid and val_bid strings, plus the val_lab and tag objects, to ReportService.reportLx, then
 * replying 200. The framework's metrics service is cast to ReportService, so it must be of that
 * type.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.service.ReportService;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.NeoContext;

public class LxBridgeCommand extends NeoBridge {

    @NonNull
    @Override
    public final String getAction() {
        return "lx";
    }

    @Override
    public final JsonObject handleRequest(NeoContext context, JsonObject params) {
        ReportService lxService = (ReportService) context.getFramework().getServices().getMetricsService();
        // Each of the five strings is read with get(...).getAsString() without a has check, so all
        // five keys must be present. val_lab and tag come from getAsJsonObject and are null when
        // absent.
        String event = params.get("category").getAsString();
        String pageInfoKey = params.get("page_info_key").getAsString();
        String type = params.get("log_type").getAsString();
        String cid = params.get("val_cid").getAsString();
        String bid = params.get("val_bid").getAsString();
        JsonObject valLab = params.getAsJsonObject("val_lab");
        JsonObject groups = params.getAsJsonObject("tag");
        // The report is made synchronously on the calling thread before the 200 reply is built.
        lxService.reportLx(context, event, pageInfoKey, type, cid, bid, valLab, groups);
        return buildResponse(200, "", null);
    }
}
