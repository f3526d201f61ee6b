/*
 * Collects launch metrics for one engine and sends them as named report events. Load code feeds it
 * through the static hooks (which find the reporter through the engine's loadReporter field), the
 * chainable setters and the stage-timestamp map. The report methods build events with record or
 * once and then commit or report them, and appendTags, an override of the parent's hook, adds
 * engine and package state to the event JSON. The engine is held weakly, so once it is collected
 * the getters return fixed placeholder strings, appendTags hands a null engine to the parent, and
 * the engine-dependent parts of reporting are skipped.
 */
package com.meituan.msc.modules.engine;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.dio.easy.DioFile;
import com.meituan.metrics.MetricsRuntime;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.common.utils.MPConcurrentHashMap;
import com.meituan.msc.jse.bridge.LoadJSCodeCacheCallback;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.container.ErrorCodeReporter;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.msc.modules.page.render.RenderHost;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.PageReporter;
import com.meituan.msc.modules.reporter.ReportUtils;
import com.meituan.msc.modules.service.codecache.CodeCacheStats;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class EngineLoadReporter extends PageReporter {
    /**
     * Weak so the reporter does not keep the engine reachable; every read goes through get() and
     * handles a cleared reference.
     */
    public final WeakReference<MSCEngine> engineRef;
    /**
     * Raised only by the static hooks below: +1 per onEngineLoad, +1 per non-null file in
     * onFileLoad, plus the collection size in onFilesLoad. resetState leaves it untouched.
     */
    public int loadCount = 0;

    /**
     * Fed by onCodeCacheLoadStatus and never replaced by resetState, so statuses accumulate for
     * the reporter's whole lifetime.
     */
    public CodeCacheStats codeCacheStats = new CodeCacheStats();

    public long readyTime = 0;

    public long startTime = 0;

    public long duration = 0;

    /**
     * Starts as "unknown", but setLoadType maps null to "base", so "unknown" is seen only before
     * the first setLoadType call.
     */
    public String loadType = "unknown";

    public long fileSize = 0;

    public long bundleSize = 0;

    public long cacheSize = 0;

    public long codeSize = 0;

    public int retryCount = 0;

    public int preloadCount = 0;

    public int pageCount = 0;

    public int stateCode = 0;

    /**
     * resetState puts this back to "unknown"; setErrorStage stores any value, null included.
     */
    public String errorStage = "unknown";

    public long elapsedTime = 0;

    /**
     * Maps a stage name to wall-clock millis; recordStage and markTime both write here, and a
     * repeated key overwrites the earlier time. getLaunchTime reads the "Launch" entry.
     */
    public final MPConcurrentHashMap<String, Long> timestamps = new MPConcurrentHashMap<>();

    public EngineLoadReporter(ReportUtils pageReporter, MSCEngine engine) {
        super(pageReporter);
        this.engineRef = new WeakReference<>(engine);
    }

    /** Records when the launch reached the named stage. */
    public final void recordStage(String stage) {
        timestamps.put(stage, System.currentTimeMillis());
    }

    /**
     * Returns the reporter the engine itself holds, so the static hooks update that instance; a
     * null engine or a null field turns every hook into a no-op.
     */
    public static EngineLoadReporter fromEngine(MSCEngine engine) {
        return engine != null ? engine.loadReporter : null;
    }

    public static void onEngineLoad(MSCEngine engine) {
        EngineLoadReporter reporter = fromEngine(engine);
        if (reporter != null) {
            reporter.loadCount++;
        }
    }

    public static void onFileLoad(MSCEngine engine, DioFile file) {
        EngineLoadReporter reporter = fromEngine(engine);
        // A null file adds nothing.
        if (reporter != null && file != null) {
            reporter.loadCount++;
        }
    }

    public static void onFilesLoad(MSCEngine engine, Collection<DioFile> files) {
        EngineLoadReporter reporter = fromEngine(engine);
        if (reporter != null && files != null) {
            // Counts every element, null ones included; an empty collection adds zero.
            reporter.loadCount += files.size();
        }
    }

    /**
     * The substring checks run in this order and the first match wins, so a message holding both
     * "OOM" and "task is nonexistent" yields 112003. Matching is case-sensitive, and a null or
     * unmatched message returns originCode unchanged.
     */
    public static int resolveErrorCode(int originCode, String message) {
        if (message == null) return originCode;

        if (message.contains("OOM")) {
            return 112003;
        }

        if (message.contains("checkUpdate mscApps is empty")) {
            return 106998;
        }

        if (message.contains("task is nonexistent")) {
            return 112004;
        }

        return originCode;
    }

    /**
     * A null exception maps to -1; otherwise the exception's own code and message go through
     * resolveErrorCode, so code 5 with a message containing "OOM" gives 112003.
     */
    public static int getLoadErrorCode(AppLoadException e) {
        if (e == null) return -1;

        String message = e.getMessage();
        int originCode = e.getErrorCode();

        return resolveErrorCode(originCode, message);
    }

    /**
     * The reportEngine argument is not read; every tag comes from the weakly held engine instead.
     */
    @Override
    public final void appendTags(JSONObject json, MSCEngine reportEngine) {
        MSCEngine engine = engineRef.get();

        // Add source key
        if (json != null && !json.has("from")) {
            // A "from" value already in the JSON is kept. A failed put is logged and does not stop
            // the steps that follow.
            try {
                json.put("from", "fe");
            } catch (JSONException e) {
                MSCLogger.errorWithThrowable("MSCReporter", e, "AddFromParam");
            }
        }

        // With the engine collected, only the parent's tags are added, and they are added for a
        // null engine.
        if (engine == null) {
            super.appendTags(json, null);
            return;
        }

        MscAppInfo mscAppInfo = engine.appInfo;

        // A JSONException in this block skips its remaining puts and is logged; the render or
        // parent tags below are still added.
        if (mscAppInfo != null) {
            try {
                // Main-package flags are written only when meta info is present, while the
                // base-package flags below do not depend on it.
                if (mscAppInfo.getMetaInfo() != null) {
                    PackageInfoWrapper mainPackage = mscAppInfo.getMainPackage();
                    if (mainPackage != null) {
                        json.put("isDeletedMainPackage", mainPackage.isDeleted);
                        json.put("isMainPackageFromNet", mainPackage.isFromNet());
                        json.put("preCheckMainPackageFileExist", mainPackage.isFileExist());
                        json.put("preCheckMainPackageIsMd5Same", mainPackage.isMd5Same());
                    }
                }

                PackageInfoWrapper basePackage = mscAppInfo.getBasePackage();
                if (basePackage != null) {
                    json.put("isDeletedBasePackage", basePackage.isDeleted);
                    json.put("isBasePackageFromNet", basePackage.isFromNet());
                    json.put("preCheckBasePackageFileExist", basePackage.isFileExist());
                    json.put("preCheckBasePackageIsMd5Same", basePackage.isMd5Same());
                }
                // The strategy is tagged only when non-empty; isRuntimeDestroy is tagged on every
                // pass that gets this far without an exception.
                String preloadStrategy = engine.afterT3PreloadStrategy;
                if (!TextUtils.isEmpty(preloadStrategy)) {
                    json.put("afterT3PreloadStrategy", preloadStrategy);
                }
                json.put("isRuntimeDestroy", engine.isRuntimeDestroy);
            } catch (JSONException e2) {
                MSCLogger.errorWithThrowable("MSCReporter", e2, "appendDeletePackageTag");
            }
        }

        RenderHost renderHost = PageReporter.getRenderHost(engine);
        // Exactly one of the render host and the parent adds its tags: when a render host exists,
        // super.appendTags is not called.
        if (renderHost != null) {
            renderHost.appendRenderTags(json, engine);
        } else {
            super.appendTags(json, engine);
        }
    }

    public final String getEngineId() {
        // Each of these getters returns a placeholder string when the engine has been collected.
        MSCEngine engine = engineRef != null ? engineRef.get() : null;
        return engine != null ? engine.engineId : "unknown";
    }

    public final String getSessionId() {
        MSCEngine engine = getEngine();
        return engine != null ? engine.sessionId : "unknown";
    }

    public final String getRoutePath() {
        MSCEngine engine = engineRef != null ? engineRef.get() : null;
        return engine != null ? engine.routePath : "unknown";
    }

    public final String getBasePreloadError() {
        MSCEngine engine = engineRef != null ? engineRef.get() : null;
        return engine != null ? engine.basePreloadError : "basePreloadUnknownError";
    }

    public final long getLaunchTime() {
        // Zero means no "Launch" timestamp has been recorded.
        Long time = timestamps.get("Launch");
        return time != null ? time : 0;
    }

    public final void markTime(String key) {
        long currentTime = System.currentTimeMillis();
        timestamps.put(key, currentTime);
    }

    public final long getBundleSize() {
        return bundleSize;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final long getCacheSize() {
        return cacheSize;
    }

    public final int getPreloadCount() {
        return preloadCount;
    }

    public final long getCodeSize() {
        return codeSize;
    }


    public final int getPageCount() {
        return pageCount;
    }

    public final void onCodeCacheLoadStatus(LoadJSCodeCacheCallback.LoadStatus status) {
        this.codeCacheStats.addLoadStatus(status);
    }


    public final void reportLoadFailure(boolean fromNativeEngine, int errorCode, String message) {
        // Boxes the flag, so reportLoadError always sets the isLaunched tag on this path.
        reportLoadError(fromNativeEngine, errorCode, message);
    }

    public final void reportLoadException(boolean isFromNativeEngine, int errorCode, Throwable throwable) {
        // A null throwable gives an empty message, which matches no rule in resolveErrorCode, so
        // the code is tagged unchanged.
        String message = throwable == null ? "" : PageRenderUtils.getThrowableString(throwable);
        reportLoadError(isFromNativeEngine, errorCode, message);
    }

    public final void reportLoadError(Boolean isFromNativeEngine, int errorCode, String message) {
        // Tags the remapped code but hands the original code to ErrorCodeReporter: errorCode 5
        // with a message containing "OOM" is tagged 112003 here and recorded there as 5.
        ReportBuilder reportBuilder = record("msc.load.error.count");
        // A null flag leaves out the isLaunched tag instead of tagging false.
        if (isFromNativeEngine != null) {
            reportBuilder.tag("isLaunched", isFromNativeEngine);
        }
        reportBuilder.tag("errorCode", resolveErrorCode(errorCode, message));
        reportBuilder.tag("errorMessage", message);
        reportBuilder.commit();

        // The error-code record needs the engine name, so it is skipped once the engine is
        // collected; the event above is committed either way.
        MSCEngine engine = getEngine();
        if (engine != null) {
            ErrorCodeReporter.getInstance().recordErrorCode(engine.getName(), errorCode);
        }
    }

    public final void reportAppLoadFail(AppLoadException e) {
        // Tags the exception's raw code without resolveErrorCode; a null exception gives a null
        // message and code -1.
        ReportBuilder reportBuilder = once("msc.app.load.fail");
        reportBuilder.tag("errorMessage", e != null ? PageRenderUtils.getThrowableMessage(e) : null);
        reportBuilder.tag("errorCode", e != null ? e.getErrorCode() : -1);
        reportBuilder.commit();
    }

    public final void reportMinBuildIdMismatch(MSCEngine engine, String mismatchType) {
        // Uses the engine passed in rather than the weak reference and reads its name directly, so
        // the caller must pass a non-null engine.
        ReportBuilder reportBuilder = record("msc.minBuildId.not.match.count");
        String appId = engine.getName();
        reportBuilder.tag("mscAppId", appId);
        reportBuilder.tag("type", mismatchType);
        reportBuilder.report();
    }

    public final void reportMemoryLeak(String leakType) {
        ReportBuilder reportBuilder = record("msc.runtime.memory.leak.count");
        // Each call makes a fresh id, so every leak event can be told apart.
        String leakReportID = UUID.randomUUID().toString();
        reportBuilder.tag("leakType", leakType);
        reportBuilder.tag("leakReportID", leakReportID);

        // koom 的 biz tag
        HashMap<String, String> bizTags = new HashMap<>();
        bizTags.put("isMSCRuntimeLeak", "true");
        // Keeps a running tally in the MetricsRuntime biz tags. With no first id stored yet, this
        // id becomes firstLeakReportID and the count is 1. Otherwise it becomes
        // latestLeakReportID, and the count is the value read under the prefixed count key plus
        // one, so "2" gives "3". Integer.parseInt requires that value to be a decimal string.
        String firstLeakReportId = MetricsRuntime.getInstance().getBizTags().get("bizTag-koom-firstLeakReportID");
        int count = 1;
        if (firstLeakReportId == null) {
            bizTags.put("firstLeakReportID", leakReportID);
        } else {
            bizTags.put("latestLeakReportID", leakReportID);
            String leakReportCount = MetricsRuntime.getInstance().getBizTags().get("bizTag-koom-leakReportCount");
            count += Integer.parseInt(leakReportCount);
        }
        bizTags.put("leakReportCount", Integer.toString(count));
        MetricsRuntime.getInstance().addBizTags(bizTags);

        reportBuilder.report();
    }

    public final void reportCreateAfterDestroy() {
        // Counter-only event; no tags are added here.
        record("msc.webview.create.after.destroy.count").commit();
    }

    public final void reportLoadTaskTimeout(String loadingPagePath) {
        // Nothing is reported without a live engine.
        MSCEngine engine = getEngine();
        if (engine == null) return;
        ReportBuilder reportBuilder = record("msc.load.task.timeout");
        AppLoader appLoader = engine.getService(AppLoader.class);
        // Asks the app loader's launch tracker for the launch tasks still running past the
        // configured timeout; an empty or null list sends no event.
        List<String> timeoutTasks = appLoader.getLaunchTracker().getTaskNamesRunningLongerThan(MSCConfig.getLoadTaskTimeout());
        if (timeoutTasks != null && !timeoutTasks.isEmpty()) {
            // 109099 stays whenever several tasks are overdue or a single overdue task has a name
            // not listed below. For example, ["FetchMetaInfo"] gives 106099, but ["FetchMetaInfo",
            // "FetchBasePackage"] gives 109099.
            int errorCode = 109099;
            //如果只有一个任务，则能更加准确的判断此时的加载阶段是哪个
            if (timeoutTasks.size() == 1) {
                String curLoadingTask = timeoutTasks.get(0);
                if (TextUtils.equals(curLoadingTask, "FetchBasePackage")) {
                    errorCode = 104099;
                } else if (TextUtils.equals(curLoadingTask, "FetchBuzPkgTask")) {
                    errorCode = 107099;
                } else if (TextUtils.equals(curLoadingTask, "FetchSubBuzPkgTask")) {
                    errorCode = 108099;
                } else if (TextUtils.equals(curLoadingTask, "FetchMetaInfo")) {
                    errorCode = 106099;
                }
            }
            reportBuilder.tag("errorCode", errorCode);
            // Page tags are added only for a non-empty path; purePath is that path without its
            // file extension.
            if (!TextUtils.isEmpty(loadingPagePath)) {
                reportBuilder.tag("pagePath", loadingPagePath);
                reportBuilder.tag("purePath", AppUtils.getFileNameWithoutExtension(loadingPagePath));
            }
            reportBuilder.tag("timeoutTasks", timeoutTasks);
            reportBuilder.commit();
        }
    }

    /**
     * 门户模式跳转上报
     *
     * @param oldRendererPagePath 老的渲染页面path
     * @param newRendererPagePath 新的渲染页面path
     */
    public final void reportPortalNavigation(String oldRendererPagePath, String newRendererPagePath) {
        ReportBuilder reportBuilder = record("msc.webview.component.url.portal");
        reportBuilder.tag("from_url", oldRendererPagePath);
        reportBuilder.tag("to_url", newRendererPagePath);
        reportBuilder.commit();
    }

    @Nullable
    public final MSCEngine getEngine() {
        return engineRef == null ? null : engineRef.get();
    }

    public final long getFileSize() {
        return fileSize;
    }

    public final long getDuration() {
        return duration;
    }

    public final int getStateCode() {
        return stateCode;
    }

    /**
     * Clears only the size, count and error fields; loadCount, loadType, the timing fields,
     * fileSize, timestamps and codeCacheStats keep their values.
     */
    public final void resetState() {
        bundleSize = 0;
        cacheSize = 0;
        codeSize = 0;
        retryCount = 0;
        preloadCount = 0;
        pageCount = 0;
        errorStage = "unknown";
        stateCode = 0;
    }

    public final boolean isEngineAlive() {
        MSCEngine engine = getEngine();
        if (engine == null) return false;
        // A collected engine counts as not alive; otherwise the engine's own alive flag decides.
        return engine.alive;
    }

    public final long getReadyTime() {
        return readyTime;
    }

    /**
     * Each setter returns this, so several values can be set in one chained expression.
     */
    public final EngineLoadReporter setStateCode(int stateCode) {
        this.stateCode = stateCode;
        return this;
    }

    public final EngineLoadReporter setLoadType(String loadType) {
        this.loadType = loadType != null ? loadType : "base";
        return this;
    }

    public final EngineLoadReporter setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public final EngineLoadReporter setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public final EngineLoadReporter setReadyTime(long readyTime) {
        this.readyTime = readyTime;
        return this;
    }

    public final EngineLoadReporter setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public final EngineLoadReporter setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
        return this;
    }

    public final EngineLoadReporter setBundleSize(long bundleSize) {
        this.bundleSize = bundleSize;
        return this;
    }

    public final EngineLoadReporter setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public final EngineLoadReporter setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
        return this;
    }

    public final EngineLoadReporter setPreloadCount(int preloadCount) {
        this.preloadCount = preloadCount;
        return this;
    }

    public final EngineLoadReporter setCodeSize(long codeSize) {
        this.codeSize = codeSize;
        return this;
    }

    public final EngineLoadReporter setPageCount(int pageCount) {
        this.pageCount = pageCount;
        return this;
    }

    public final CodeCacheStats getCodeCacheStats() {
        return codeCacheStats;
    }

    public final String getErrorStage() {
        return errorStage;
    }

    public final EngineLoadReporter setErrorStage(String errorStage) {
        this.errorStage = errorStage;
        return this;
    }

    public final int getLoadCount() {
        return loadCount;
    }

    public final String getLoadType() {
        return loadType;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getElapsedTime() {
        return elapsedTime;
    }

    public final ConcurrentHashMap<String, Long> getTimestamps() {
        // Returns the live map, not a copy, so callers see later stage times and can change the
        // map.
        return timestamps;
    }

    /** A launch failed with code; launchInfo says which launch. */
    public void reportLaunchError(java.util.Map<String, Object> launchInfo, int code, Throwable error) {
        // The code is tagged as given, without resolveErrorCode. A null error tags a null message,
        // while an error whose own message is null tags the string "null" through String.valueOf.
        record("msc.launch.error").tags(launchInfo).tag("errorCode", code)
                .tag("errorMessage", error == null ? null : String.valueOf(error.getMessage())).report();
    }
}
