/*
 * Sends launch and page-load metrics for one container through the PageReporter record and
 * commonTag helpers. It holds the container weakly, records when the launch started, and builds
 * tagged reports for page load, launch-to-route time, page not found and container open. A
 * page-load report is handed to the engine's RenderHost when one exists; otherwise this class
 * builds the report itself. Instances come from create, which wraps a ReportUtils built for the
 * engine and app id.
 */
package com.meituan.msc.modules.container;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.loader.impl.utils.FileUtils;
import com.meituan.msc.common.abtest.ABTestFlags;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.EngineLoadReporter;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.msc.modules.page.render.RenderHost;
import com.meituan.msc.modules.reporter.PageReporter;
import com.meituan.msc.modules.reporter.ReportUtils;

import java.lang.ref.WeakReference;

public final class LaunchReporter extends PageReporter {

    /**
     * Weak, so the reporter does not keep a closed container from being collected. Once it is
     * collected, getPage returns null and the tagging helpers receive that null.
     */
    @Nullable
    public WeakReference<IContainer> pageRef;

    /**
     * Set by reportLaunchStart and read through getLaunchTime. reportContainerOpen takes its own
     * launchTime argument instead of this field.
     */
    public long launchTime;

    public boolean isReload;

    public LaunchReporter(IContainer page, ReportUtils reportUtils, boolean isReload) {
        super(reportUtils);
        this.pageRef = new WeakReference<>(page);
        this.isReload = isReload;
    }


    /**
     * Does nothing without an engine or with an empty app id, so nothing is recorded for an engine
     * that is not yet set up.
     */
    public void reportPageLoad(Context context,
                               MSCEngine engine,
                               boolean isFirstPage,
                               int statusCode,
                               AppLoadException appLoadException) {
        if (engine == null) {
            return;
        }

        if (TextUtils.isEmpty(engine.getAppId())) {
            return;
        }

        RenderHost renderHost = PageReporter.findRenderHost(engine);
        // When a render host exists it reports the load itself and this method records nothing, so
        // every tag below applies only when there is no render host.
        if (renderHost != null) {
            // 交由renderHost上报
            renderHost.reportPageLoad(appLoadException);
            return;
        }

        ReportBuilder builder = this.record("msc.page.load.success.rate");

        if (isReload) {
            builder.tag("sourceFrom", "reload");
        }
        // Launch-tracker tags are added only under this A/B flag, and only when both the loader
        // and its tracker exist.
        if (ABTestFlags.isLaunchPausePreloadA()) {
            AppLoader loader = engine.getModule(AppLoader.class);
            if (loader != null && loader.getLaunchTracker() != null) {
                builder.tag("isExecuting", loader.getLaunchTracker().isExecuting());
                builder.tag("isPausedByLaunch", loader.getLaunchTracker().isPausedByLaunch());
                builder.tag("taskManagerStage", loader.getLaunchTracker().getStage());
                builder.tag("taskManagerSource", loader.getLaunchTracker().getSource());
            }
        }
        ErrorCodeReporter.reportLoadErrors(builder, engine);

        addContainerTags(builder, getPage());
        RenderHost.appendLoadTags(engine, statusCode, builder.getTags());

        RenderHost.appendPageTags(
                engine, getPage(), builder.getTags());

        builder.tag("isFirstPage", isFirstPage);
        builder.tag("errorMessage", appLoadException != null ? PageRenderUtils.getThrowableMessage(appLoadException) : null);
        builder.tag("errorCode", EngineLoadReporter.getLoadErrorCode(appLoadException));
        // The metric value is always 0.0; the outcome travels in the tags such as errorCode and
        // errorMessage. errorMessage is null when there is no exception.
        builder.value(0.0);
        builder.sendValue();
    }

    /**
     * Stores startTimestamp as launchTime and adds common tags that later reports from this
     * reporter carry. The base-preload tags appear only when the engine has a non-zero base
     * preload start. For a launch at 1500 and a preload start at 1200, launchFromBasePreloadStart
     * is 300.
     */
    public void reportLaunchStart(MSCEngine mscEngine, long startTimestamp) {
        this.launchTime = startTimestamp;
        this.commonTag("launchFromProcessStart", com.alipay.sdk.m.c.c_2.Q());
        if (mscEngine.getBasePreloadStartTime() != 0L) {
            this.commonTag("basePreloadFromProcessStart", mscEngine.getBasePreloadStartTime() - com.alipay.sdk.m.c.c_2.N());
            this.commonTag("launchFromBasePreloadStart", startTimestamp - mscEngine.getBasePreloadStartTime());
        }

    }

    public void reportLaunchToRoute(String fakePageUrl, long processStartTimestamp) {
        ReportBuilder builder = this.record("msc.launch.to.app.route.count");
        builder.tag("openType", fakePageUrl);
        // Duration runs from the given process start timestamp to the moment of sending.
        builder.tag("duration", System.currentTimeMillis() - processStartTimestamp);
        builder.send();
    }

    public void reportPageNotFound(String fakePageUrl, String pagePath) {
        ReportBuilder builder = this.record("msc.page.notfound.route.count");
        addContainerTags(builder, getPage());
        builder.tag("openType", fakePageUrl);
        builder.tag("pagePath", pagePath);
        // purePath is the page path's file name with its suffix removed.
        builder.tag("purePath", FileUtils.getFileNameNotSuffix(pagePath));
        builder.send();
    }

    /**
     * A container opened: how it was opened, its open sequence number when the intent carries one
     * (null otherwise), the time since its launch began and the launch mode (1 when the runtime's
     * launch ran before the container, 0 when the container starts it).
     */
    public void reportContainerOpen(String openInfo, Integer openSeq, long launchTime, int launchMode) {
        ReportBuilder builder = this.record("msc.container.open.count");
        builder.tag("openInfo", openInfo);
        builder.tag("openSeq", openSeq);
        builder.tag("launchMode", launchMode);
        // Measured from the launchTime argument, not from the field set by reportLaunchStart.
        builder.tag("duration", System.currentTimeMillis() - launchTime);
        builder.send();
    }

    public static LaunchReporter create(IContainer container, MSCEngine engine, Boolean isAppConfigInited, String sdkAppId, boolean isReload) {
        // Only the engine, sdkAppId and isAppConfigInited reach ReportUtils; the other arguments
        // are passed as null.
        return new LaunchReporter(container, ReportUtils.create(engine, null, sdkAppId, null, isAppConfigInited, null), isReload);
    }


    @Nullable
    public IContainer getPage() {
        return pageRef != null ? pageRef.get() : null;
    }

    public long getLaunchTime() {
        return launchTime;
    }
}
