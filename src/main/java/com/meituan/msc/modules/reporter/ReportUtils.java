package com.meituan.msc.modules.reporter;

import android.text.TextUtils;

import com.meituan.msc.modules.engine.MSCEngine;

import java.util.HashMap;
import java.util.Map;

/** The tags every report of one page or engine carries: app, engine, page and SDK app ids. */
public final class ReportUtils {

    private final Map<String, Object> tags = new HashMap<>();

    private ReportUtils() {
    }

    /** The tags of the engine's reports (its app and engine id). */
    public static ReportUtils forEngine(MSCEngine engine) {
        return create(engine, null, null, null, null, null);
    }

    public static ReportUtils create(MSCEngine engine, String pagePath, String sdkAppId, String pageId,
                                     Boolean isAppConfigInited, Map<String, Object> extraTags) {
        ReportUtils utils = new ReportUtils();
        if (engine != null) {
            utils.put("appId", engine.getAppId());
            utils.put("engineId", engine.engineId);
        }
        utils.put("pagePath", pagePath);
        utils.put("sdkAppId", sdkAppId);
        utils.put("pageId", pageId);
        if (isAppConfigInited != null) {
            utils.put("isAppConfigInited", isAppConfigInited);
        }
        if (extraTags != null) {
            utils.tags.putAll(extraTags);
        }
        return utils;
    }

    /** The tags of the engine's reports, as forEngine gives them. */
    public static Map<String, Object> getCommonTags(MSCEngine engine) {
        return forEngine(engine).getReportParams();
    }

    /** The name a report gives a web view type. */
    public static String getWebViewTypeName(com.meituan.msc.modules.page.render.webview.WebViewCacheManager.WebViewType type) {
        switch (type) {
            case MT_WEB_VIEW:
                return "mtwebview";
            case MT_WEB_VIEW_SYSTEM:
                return "mtwebview_system";
            default:
                return "chrome";
        }
    }

    /** The engine's app id; null without an engine. */
    public static String getAppId(MSCEngine engine) {
        return engine == null ? null : engine.getAppId();
    }

    /** The version of the engine's base package; null before one is loaded. */
    public static String getBasePkgVersion(MSCEngine engine) {
        if (engine == null || engine.getAppInfo() == null || engine.getAppInfo().getBasePackage() == null) {
            return null;
        }
        return engine.getAppInfo().getBasePackage().getVersion();
    }

    private void put(String key, Object value) {
        if (value != null && !(value instanceof String && TextUtils.isEmpty((String) value))) {
            tags.put(key, value);
        }
    }

    public Map<String, Object> getTags() {
        return tags;
    }

    /** A copy of the tags, for a caller to add its own to. */
    public Map<String, Object> getReportParams() {
        return new HashMap<>(tags);
    }
}
