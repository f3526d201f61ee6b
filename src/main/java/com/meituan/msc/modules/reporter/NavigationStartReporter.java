/*
 * Reports the start of a page navigation to reporter services loaded through ServiceLoaderHelper.
 * On the first calls it looks up a v1 reporter and, when the v2 switch is on, a v2 reporter. It
 * caches the first instance found and a done flag, so each lookup runs once even if nothing is
 * registered. It then builds a NavigationStartInfo from the engine, container, page view and
 * module manager, and sends it to v2 when available, otherwise to v1. Finally it forwards the info
 * to PageRouteDispatcher and passes any v2 result to the page's renderer.
 */
package com.meituan.msc.modules.reporter;

import android.app.Activity;
import android.view.View;

import com.meituan.msc.common.utils.TimeUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.lib.interfaces.IMSCNavigationReporter;
import com.meituan.msc.lib.interfaces.IMSCNavigationReporterV2;
import com.meituan.msc.lib.interfaces.NavigationStartInfo;
import com.meituan.msc.modules.ManagerHolder;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.manager.ModuleManager;
import com.meituan.msc.modules.page.render.MSCHornPerfConfig;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.view.MSCPageView;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msc.lib.interfaces.MscPage;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

import org.json.JSONObject;

/**
 *  应用启动起始埋点时机，上报给FFP
 */
public final class NavigationStartReporter {

    /**
     * First registered v1 reporter, or null when none is registered.
     */
    public static IMSCNavigationReporter navigationReporter;
    public static boolean reporterLookupDone;

    public static IMSCNavigationReporterV2 navigationReporterV2;
    public static boolean reporterV2LookupDone;
    /**
     * Read once during class initialization, so later config changes do not switch between v1 and
     * v2 in this process.
     */
    public static final boolean useV2Reporter = MSCHornRollbackConfig.isWebViewReceiveFFPParamsEnabled();

    /**
     * 上报应用启动起始时机
     */
    public static void reportNavigationStart(String route, String query, MSCEngine engine, IContainer container,
                                      Activity activity, MSCPageView mscPageView, long routeTime, int viewId) {
        // The done flag is set even when no service was found, so an empty lookup is not repeated
        // on later navigations.
        if (navigationReporter == null && !reporterLookupDone) {
            List<IMSCNavigationReporter> services = ServiceLoaderHelper.createAll(IMSCNavigationReporter.class,
                    "msc_navigation_start_time_reporter");
            if (services != null && services.size() > 0) {
                navigationReporter = services.get(0);
            }
            reporterLookupDone = true;
        }
        if (useV2Reporter && navigationReporterV2 == null && !reporterV2LookupDone) {
            List<IMSCNavigationReporterV2> services = ServiceLoaderHelper.createAll(IMSCNavigationReporterV2.class, "msc_navigation_start_time_reporter_v2");
            if (services != null && !services.isEmpty()) {
                navigationReporterV2 = services.get(0);
            }
            reporterV2LookupDone = true;
        }

        // Returns only when no usable reporter exists; with v2 off, the v1 reporter alone decides.
        if (navigationReporter == null && (!useV2Reporter || navigationReporterV2 == null)) {
            return;
        }

        String appId = engine.getAppId();
        MscAppInfo appInfo = engine.getAppInfo();
        String appVersion = appInfo.getAppVersion();
        String envVersion = appInfo.getEnvVersion();

        int containerId = container.getContainerId();
        RendererType rendererType = appInfo.getRendererType(route);
        // The masking applies only outside production. envVersion is replaced when TimeUtils
        // classifies it as a thirteen-digit timestamp, and appId is replaced when it starts with
        // "app_".
        if (!MSCEnvHelper.getEnvInfo().isProdEnv()) {
            // 非线上环境，envVersion与appId按条件上报为dev
            if (TimeUtils.isThirteenDigitTimestamp(envVersion)) {
                envVersion = "dev";
            }
            if (appId != null && appId.startsWith("app_")) {
                appId = "dev";
            }
        }

        ModuleManager moduleManager = ManagerHolder.getManager();
        View view;
        MscPage page;
        // Prefers the view and page held by the module manager; without a manager it falls back to
        // the passed page view and no page.
        if (moduleManager != null) {
            view = moduleManager.getView();
            page = moduleManager.getPage();
        } else {
            view = mscPageView;
            page = null;
        }

        NavigationStartInfo.Builder builder = new NavigationStartInfo.Builder(route, appId, appVersion);
        builder.setActivity(activity);
        builder.setEnvVersion(envVersion);
        builder.setContainerId(containerId);
        builder.setQuery(query);
        builder.setRendererType(rendererType.toString());
        builder.setTopPage(container.isTopPage());
        builder.setView(view);
        builder.setPage(page);
        builder.setPageView(mscPageView);
        if (MSCHornRollbackConfig.getConfig().enableFFPReporterAppendRouteTimeFix) {
            builder.setRouteTime(routeTime);
        }
        // Render info is attached only for the top page whose view has a renderer; String.valueOf
        // turns a null render info into the text "null".
        if (MSCHornPerfConfig.getInstance().isRenderInfoReportEnabled() && container.isTopPage()
                && mscPageView.getRenderer() != null) {
            builder.setRenderInfo(String.valueOf(mscPageView.getRenderer().getRenderInfo()));
        }
        NavigationStartInfo info = builder.build();

        JSONObject reportData = null;
        // v2 takes precedence, and only v2 returns data; after a v1 report reportData stays null.
        if (useV2Reporter && navigationReporterV2 != null) {
            reportData = navigationReporterV2.report(info);
        } else if (navigationReporter != null) {
            navigationReporter.report(info);
        }
        MSCLogger.log("MSCStartTimeReporter", info.toString(), reportData);

        // The dispatcher is told of the route change after reporting, whichever reporter ran.
        PageRouteDispatcher.getInstance().notifyPageRouteChanged(viewId, info);

        // mscPageView must be non-null whenever v2 returned data, since its renderer is read here
        // without a null check.
        if (useV2Reporter && reportData != null) {
            PageRenderer renderer = mscPageView.getRenderer();
            if (renderer != null) {
                renderer.receiveFFPParams(reportData);
            }
        }
    }
}
