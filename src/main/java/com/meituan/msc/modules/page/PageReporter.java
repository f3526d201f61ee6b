/*
 * Reports launch and page events, each as a named record that is tagged and then sent. Every
 * instance sets an SDK version common tag in its constructor. reportLoadSuccess and
 * reportLaunchStart also set the app id through commonTag, and they derive the path, scene and
 * duration tags from their inputs. The page-level methods copy a caller-supplied map into the
 * record's tags; reportPageLoadSuccess also adds a scene and two durations.
 */
package com.meituan.msc.modules.page;

import android.text.TextUtils;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.common.utils.IntentParamUtils;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCReporter;

import java.util.Map;

public final class PageReporter extends MSCReporter {
    public PageReporter() {
        commonTag("sdkVersion", "1.96.5-shop");
    }

    public static PageReporter create() {
        return new PageReporter();
    }

    /**
     * 框架加载完成之后的打点
     *
     * @param controller 页面
     */
    public final void reportLoadSuccess(ContainerController controller) {
        // When the container gives no page path, the app's main path is used instead, but only if
        // the app config exists, declares a main path and the runtime config enables fallback.
        String purePagePath = controller.getPagePath();
        final MSCEngine engine = controller.getEngine();
        if (TextUtils.isEmpty(purePagePath) && engine != null) {
            if (engine.getAppConfig() != null && engine.getAppConfig().hasMainPath() && engine.getRuntimeConfig().isFallbackEnabled()) {
                purePagePath = engine.getAppConfig().getMainPath();
            }
        }
        // A null path, for example when fallback did not apply, becomes empty so the path tags and
        // the file-name extraction receive a string.
        if (purePagePath == null) {
            purePagePath = "";
        }
        boolean isFromMiniProgram = IntentParamUtils.getBooleanParam(controller.getIntent(), "startFromMinProgram", false);
        // A true startFromMinProgram intent flag marks a launch from another mini program; a
        // missing or false flag gives the scene portal.
        String startScence = isFromMiniProgram ? "navigateToMiniProgram" : "portal";
        long requestTime = controller.getRequestTime();
        // 计算整个请求的耗时，如果requestTime 没有传，则不计算
        long launchDuration = requestTime > 0 ? System.currentTimeMillis() - requestTime : -1;
        String cid = controller.getAppId();
        boolean isWidget = controller.isWidget();
        commonTag("mscAppId", cid);
        // The pure path is the page path passed through AppUtils.getFileNameWithoutExtension and
        // is tagged beside the raw path.
        String pureMainPath = AppUtils.getFileNameWithoutExtension(purePagePath);

        ReportBuilder reportBuilder = record("msc.user.foundation.load.success");
        reportBuilder.tag("widget", String.valueOf(isWidget));
        reportBuilder.tag("pagePath", purePagePath);
        reportBuilder.tag("purePath", pureMainPath);
        reportBuilder.tag("startScene", startScence);
        reportBuilder.tag("launchDuration", launchDuration);
        reportBuilder.send();
    }

    /**
     * 启动的打点
     *
     * @param mAppId                  cid
     * @param mIsWidget               是否是widget
     * @param url                     打开的页面路径
     * @param startScence             打开页面的渠道
     * @param mMMPToMSCIntercept      转发
     * @param uriLength               url长度
     * @param widgetInitialDataLength widget初始数据长度，小于0时不上报
     * @param targetPathLength        目标路径长度
     */
    public final void reportLaunchStart(String mAppId, boolean mIsWidget, String url, String startScence,
                                        boolean mMMPToMSCIntercept, int uriLength, int widgetInitialDataLength, int targetPathLength) {
        commonTag("mscAppId", mAppId);
        // A null url becomes empty before it is tagged and passed to the file-name extraction.
        if (url == null) {
            url = "";
        }
        String purePath = AppUtils.getFileNameWithoutExtension(url);
        ReportBuilder reportBuilder = record("msc.user.launch.start");
        reportBuilder.tag("widget", String.valueOf(mIsWidget));
        reportBuilder.tag("pagePath", url);
        reportBuilder.tag("purePath", purePath);
        reportBuilder.tag("startScene", startScence);
        reportBuilder.tag("MMPToMSCIntercept", mMMPToMSCIntercept);
        reportBuilder.tag("uriLength", uriLength);
        reportBuilder.tag("targetPathLength", targetPathLength);
        if (widgetInitialDataLength >= 0) {
            reportBuilder.tag("widgetInitialDataLength", widgetInitialDataLength);
        }
        reportBuilder.send();
    }

    /**
     * Copies the caller's map into the first-paint record's tags and sends it with no added
     * fields.
     */
    public final void reportFirstPaint(Map<String, Object> response) {
        ReportBuilder reportBuilder = record("msc.user.page.ffp");
        reportBuilder.tags(response);
        reportBuilder.send();
    }

    /**
     * Unlike reportFirstPaint and reportPageStart, this method adds the start scene, the launch
     * duration and the page duration after the caller's map tags.
     */
    public final void reportPageLoadSuccess(Map<String, Object> response,
                                            String startScence,
                                            long launchDuration,
                                            long pageDuration) {
        ReportBuilder reportBuilder = record("msc.user.page.load.success");
        reportBuilder.tags(response);
        reportBuilder.tag("startScene", startScence);
        reportBuilder.tag("launchDuration", launchDuration);
        reportBuilder.tag("pageDuration", pageDuration);
        reportBuilder.send();
    }

    public final void reportPageStart(Map<String, Object> response) {
        ReportBuilder reportBuilder = record("msc.user.page.start");
        reportBuilder.tags(response);
        reportBuilder.send();
    }
}
