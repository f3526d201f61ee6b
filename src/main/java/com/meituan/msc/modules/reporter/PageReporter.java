package com.meituan.msc.modules.reporter;

import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RenderHost;

import org.json.JSONException;
import org.json.JSONObject;

/** A reporter of one page or engine: every entry carries the tags of its ReportUtils. */
public class PageReporter extends MSCReporter {

    public final ReportUtils reportUtils;

    public PageReporter(ReportUtils reportUtils) {
        this.reportUtils = reportUtils;
        if (reportUtils != null) {
            commonTags(reportUtils.getTags());
        }
    }

    public final ReportUtils getReportUtils() {
        return reportUtils;
    }

    /** The engine's native render host; null when its pages are drawn otherwise. */
    public static RenderHost findRenderHost(MSCEngine engine) {
        return engine != null ? engine.getModule(RenderHost.class) : null;
    }

    public static RenderHost getRenderHost(MSCEngine engine) {
        return findRenderHost(engine);
    }

    /** Adds the container's id and how it is shown. */
    public void addContainerTags(ReportBuilder builder, IContainer container) {
        if (builder == null || container == null) {
            return;
        }
        builder.tag("containerId", container.getContainerId());
        builder.tag("isTransparent", container.isTransparent());
        builder.tag("isFullScreen", container.isFullScreen());
    }

    /** Adds the engine's ids to a JSON report; a null engine adds nothing. */
    public void appendTags(JSONObject json, MSCEngine engine) {
        if (json == null || engine == null) {
            return;
        }
        try {
            json.put("appId", engine.getAppId());
            json.put("engineId", engine.engineId);
        } catch (JSONException e) {
            MSCLogger.e("PageReporter", "appendTags", e);
        }
    }
}
