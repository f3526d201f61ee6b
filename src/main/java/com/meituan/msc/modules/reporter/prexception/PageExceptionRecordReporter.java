/*
 * Collects load-state tags for one engine's page and, when the page exits or hides before both the
 * service and the page reached their success stages, sends one "msc.page.exception.record.count"
 * metric. The setters either fill extraParams through putParam or set plain fields. reportInner
 * adds app and base-package details to baseParams, runs its skip checks, then merges the two maps
 * as the metric's tags and uses duration as the value. The stage fields are volatile so that stage
 * setters and report can run on different threads.
 */
package com.meituan.msc.modules.reporter.prexception;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.MSCReporter;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.sankuai.common.utils.VersionUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class PageExceptionRecordReporter {
    /**
     * Holds the tags fixed at construction, plus publishId, mscAppVersion and basePkgVersion once
     * reportInner has read them from the app info.
     */
    public final ConcurrentHashMap<String, Object> baseParams = new ConcurrentHashMap<>();
    /**
     * Holds per-page tags from the setters and from reportInner; on a key clash these win over
     * baseParams when the two maps are merged.
     */
    public final ConcurrentHashMap<String, Object> extraParams = new ConcurrentHashMap<>();
    public final MSCEngine engine;
    /**
     * The identity hash suffix lets log lines from separate reporter instances be told apart.
     */
    public final String logTag = "PageExceptionRecordReporter@" + Integer.toHexString(hashCode());
    public String pagePath;
    public volatile String pageStage;
    public volatile String serviceStage;
    public long duration;
    public boolean forceReport = false;
    public boolean firstPage = false;
    public boolean mscRenderer = true;
    public boolean whiteForegroundShow = false;
    public boolean widget = false;
    /**
     * reportInner fills this from the app's base package info and compares it against a minimum
     * version before anything is sent.
     */
    public String basePkgVersion = "";
    public boolean needReportException = true;

    public PageExceptionRecordReporter(@NonNull MSCEngine engine) {
        this.pageStage = "page_default";
        this.serviceStage = "service_default";
        this.engine = engine;
        // String.valueOf turns a null app id into the text "null" rather than throwing.
        this.baseParams.put("mscAppId", String.valueOf(engine.getAppId()));
        this.baseParams.put("sdkVersion", "1.96.5-shop");
        // Falls back to "test" when the env helper is not yet initialized, so the prod check is
        // only consulted after init.
        if (MSCEnvHelper.isInited()) {
            baseParams.put("env", MSCEnvHelper.getEnvInfo().isProdEnv() ? "prod" : "test");
        } else {
            baseParams.put("env", "test");
        }
    }

    /**
     * A true exitApp and an earlier setForceReport(true) both give an exit operation; otherwise
     * the report is labelled as a hide. forceReport is not reset here, so it keeps turning hides
     * into exits until it is set back.
     */
    public void report(boolean exitApp) {
        if (exitApp || forceReport) {
            reportInner(true);
        } else {
            reportInner(false);
        }
    }

    public void setForceReport(boolean forceReport) {
        this.forceReport = forceReport;
    }

    public void setPageStage(String pageStage) {
        // putParam drops null, so a null stage clears the field but leaves the previous pageStage
        // tag in place.
        this.putParam("pageStage", pageStage);
        this.pageStage = pageStage;
    }

    public void setServiceStage(String serviceStage) {
        this.putParam("serviceStage", serviceStage);
        this.serviceStage = serviceStage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public void setPkgMode(String pkgMode) {
        this.putParam("pkgMode", pkgMode);
    }

    public void setPkgModeDetail(String pkgModeDetail) {
        this.putParam("pkgModeDetail", pkgModeDetail);
    }

    public void setMscRenderer(boolean mscRenderer) {
        this.mscRenderer = mscRenderer;
    }

    public void setWhiteForegroundShow(boolean show) {
        this.whiteForegroundShow = show;
    }

    public void setScene(String scene) {
        this.putParam("scene", scene);
    }

    public void setWidget(boolean widget) {
        this.widget = widget;
    }

    public void setPagePath(String PagePath) {
        this.pagePath = PagePath;
        this.putParam("pagePath", PagePath);
        // Both the raw path and the AppUtils-derived purePath are tagged; a null path sets the
        // field but adds no pagePath tag.
        this.putParam("purePath", AppUtils.getFileNameWithoutExtension(PagePath));
    }

    /**
     * 是否需要上报
     */
    public void setNeedReportException(boolean needReportException) {
        this.needReportException = needReportException;
    }

    /**
     * The page counts as succeeded only under the MSC renderer and at first render or snapshot
     * interactive; any other stage, including page_default, is a failure.
     */
    public boolean isPageSuccess() {
        return mscRenderer && ("page_firstRender".equals(this.pageStage) ||
                "page_snapshot_interactive".equals(this.pageStage));
    }

    /**
     * The service counts as succeeded only under the MSC renderer once its stage is
     * service_appLaunch.
     */
    public boolean isServiceSuccess() {
        return this.mscRenderer && "service_appLaunch".equals(this.serviceStage);
    }

    public void setPkgInstalled(boolean installed) {
        this.putParam("pkgInstalled", String.valueOf(installed));
    }

    public void setRuntimeSource(String source) {
        this.putParam("runtimeSource", source);
    }

    public void setPkgName(String pkgName) {
        this.putParam("pkgName", pkgName);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return this.duration;
    }

    /**
     * Null values are skipped because ConcurrentHashMap rejects them, so the key keeps any earlier
     * value.
     */
    public void putParam(String key, Object value) {
        if (value != null) {
            this.extraParams.put(key, value);
        }
    }

    public void reportInner(boolean exitApp) {
        // The opt-out is checked before any app info is read.
        if (!needReportException) {
            MSCLogger.info(logTag, "#reportInner,return by needReportExceptionDot");
            return;
        }

        // The app info is read again on every report until a publishId has been cached, because
        // only that key guards this block.
        if (!baseParams.containsKey("publishId")) {
            MscAppInfo mscAppInfo = engine.getAppInfo();

            AppMetaInfo appMetaInfo = mscAppInfo.getMetaInfo();
            if (appMetaInfo != null) {
                String publishId = appMetaInfo.getPublishId();
                String mscVersion = appMetaInfo.getAppVersion();
                if (!TextUtils.isEmpty(publishId)) {
                    baseParams.put("publishId", publishId);
                }
                if (!TextUtils.isEmpty(mscVersion)) {
                    baseParams.put("mscAppVersion", mscVersion);
                }
            }

            // The assignment stores whatever version the base package info returns, even an empty
            // one, but only a non-empty version is tagged.
            if (mscAppInfo.getBasePackageInfo() != null
                    && !TextUtils.isEmpty(basePkgVersion = mscAppInfo.getBasePackageInfo().getVersion())) {
                baseParams.put("basePkgVersion", basePkgVersion);
            }
        }

        // 低版本不上报
        if (VersionUtils.compare(basePkgVersion, "1.36.1.154") < 0) {
            // The gate compares the field, which still holds a version read on an earlier report
            // once publishId is cached. A low version drops the report in every case; only the log
            // line depends on the isLoganOpt3Enabled switch.
            if (!MSCHornRollbackConfig.isLoganOpt3Enabled()) {
                MSCLogger.info(logTag, "#reportInner,return by mBasePkgVersion is lower than ", "1.36.1.154");
            }
            return;
        }

        // 系统Renderer不上报
        if (!mscRenderer) {
            if (!MSCHornRollbackConfig.isLoganOpt3Enabled()) {
                MSCLogger.info(logTag, "#reportInner,return by native renderer");
            }
            return;
        }

        MSCLogger.info(logTag,
                "#reportInner, isServiceSuccess:", isServiceSuccess(), ", isPageSuccess:", isPageSuccess());

        // When both sides succeeded there is nothing abnormal to record. Example:
        // service_appLaunch with page_firstRender returns here, while service_appLaunch with
        // page_default goes on and tags onlyPageException as true.
        if (isServiceSuccess() && isPageSuccess()) {
            MSCLogger.info(logTag, "#reportInner,return by service and page state success.");
            return;
        }

        // Example: exitApp true with widget false gives pageExit; exitApp false with widget true
        // gives widgetHide.
        putParam("operation", exitApp ? (widget ? "widgetExit" : "pageExit") : (widget ? "widgetHide" : "pageHide"));
        putParam("widget", String.valueOf(widget));
        putParam("isFirstPage", String.valueOf(firstPage));
        // Because of the check above, a successful service here means the page alone failed.
        putParam("onlyPageException", isServiceSuccess());
        boolean whiteForeground = MSCConfig.isWhiteForegroundEnabled(engine.getAppId());
        // mscRenderer is already known to be true at this point, so only the per-app white
        // foreground config decides.
        if (mscRenderer && whiteForeground) {
            putParam("isWhiteForegroundShow", whiteForegroundShow);
        }
        // Loading-view tags depend on an engine flag and are looked up per page path; putParam
        // skips null results.
        if (engine.reportLoadingViewHide) {
            String loadingViewHideMode = engine.getAppInfo().getLoadingViewHideMode(pagePath);
            String loadingViewHideFallback = engine.getAppInfo().getLoadingViewHideFallback(pagePath);
            putParam("loadingViewHideMode", loadingViewHideMode);
            putParam("loadingViewHideFallback", loadingViewHideFallback);
        }
        ReportBuilder builder = new MSCReporter()
                .record("msc.page.exception.record.count");

        // Copies both maps into a new HashMap, where putAll lets extraParams override baseParams
        // keys.
        HashMap<String, Object> paramMap = new HashMap<>(baseParams);
        paramMap.putAll(extraParams);
        builder.tags(paramMap);
        builder.value(duration);
        builder.send();
    }
}
