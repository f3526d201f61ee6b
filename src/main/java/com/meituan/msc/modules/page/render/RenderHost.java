package com.meituan.msc.modules.page.render;

import com.meituan.android.common.weaver.interfaces.ffp.FFPPageRecord;
import com.meituan.android.common.weaver.interfaces.ffp.FFPProcessContext;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.engine.MSCEngine;

import org.json.JSONObject;

import java.util.Map;

/**
 * The renderer that hosts a runtime's pages natively. When a runtime has one, it reports its
 * pages' loads itself; the tags every load report carries are added here.
 */
public interface RenderHost {

    /** Reports the load of the host's current page; appLoadException is null for a success. */
    void reportPageLoad(AppLoadException appLoadException);

    /** Adds the host's own tags to an engine load report. */
    void appendRenderTags(JSONObject json, MSCEngine engine);

    /** When navigation to the host's current page started, in milliseconds. */
    long getNavigationStartTime();

    /** The URL of the host's current page. */
    String getPageUrl();

    /** Whether the host's page reports its first frame. */
    boolean isReportEnabled();

    /** Records the start metrics of a matched first-frame record. */
    void recordStartMetrics(FFPPageRecord record);

    /** How the host's page was last recreated (its type's name); null when it never was. */
    String getRecreateType();

    /** When the host was created, in milliseconds; 0 when unknown. */
    long getCreateTimeMillis();

    /** Reports the page's first-frame metrics: its duration, end time and params. */
    void reportPageMetrics(long duration, long endTime, Map<String, Object> params);

    MSCEngine getEngine();

    PageRenderer getRenderer();

    /** A matched first-frame record starts being processed. */
    void onProcessStart(FFPPageRecord record);

    /** Processes a matched first-frame record; sameVersionBundle tells a record of the same bundle. */
    void processFfp(FFPPageRecord record, FFPProcessContext context, boolean sameVersionBundle);

    /** Adds the app and load status tags of a page load report. */
    static void appendLoadTags(MSCEngine engine, int statusCode, Map<String, Object> tags) {
        tags.put("appId", engine.getAppId());
        tags.put("statusCode", statusCode);
        tags.put("engineId", engine.engineId);
    }

    /** Adds the page tags of a load report: the container's page and whether it was shown. */
    static void appendPageTags(MSCEngine engine, IContainer page, Map<String, Object> tags) {
        if (page != null) {
            tags.put("containerId", page.getContainerId());
            tags.put("isPageVisible", page.isPageVisible());
        }
        tags.put("renderer", engine.getRendererConfig().getRendererType(engine.routePath).name());
    }
}
