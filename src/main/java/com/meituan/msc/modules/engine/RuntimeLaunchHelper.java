/*
 * Supports the launch path: a runtime's lookup key, debug-only intent switches, preview launch
 * params, and getting a runtime for a launch. createRuntime asks EngineManager for a runtime and
 * stamps a not-yet-started one with keep-alive and preload reasons and sync diffs from
 * PreloadManager, consuming the per-key entries. It records the min build id while the page is not
 * ready, destroys the runtime when the launch wants a fresh one, and turns on debug mode for dev
 * launches.
 */
package com.meituan.msc.modules.engine;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msc.common.utils.IntentParamUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.preload.PreloadManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public final class RuntimeLaunchHelper {

    public static String getRuntimeKey(MSCEngine runtime) {
        // A non-empty custom key wins; otherwise the app id is used, so runtimes of the same app
        // differ only by custom key.
        return !TextUtils.isEmpty(runtime.getCustomKey()) ? runtime.getCustomKey() : runtime.getAppModule().getAppId();
    }

    /**
     * 是否请求了销毁重建而非复用
     */
    public static boolean isReloadRequested(Intent intent) {
        // Honoured only after env init and outside production; a missing reload param reads as
        // false.
        return MSCEnvHelper.isInited() && !MSCEnvHelper.getEnvInfo().isProdEnv() &&
                IntentParamUtils.getBooleanParam(intent, "reload", false);
    }

    /**
     * 是否要调试 QuickJS 引擎
     */
    public static boolean isQuickJsLaunch(Intent intent) {
        // Same gates as isReloadRequested; launchJSEngineType must equal the QuickJS engine type
        // exactly.
        return MSCEnvHelper.isInited() && !MSCEnvHelper.getEnvInfo().isProdEnv() &&
            PackageInfoWrapper.QUICKJS_ENGINE_TYPE.equals(IntentParamUtils.getStringParam(intent, "launchJSEngineType"));
    }

    /**
     * 非生产环境下设置应用可不可见、上报链接和appId
     */
    public static void applyPreviewUpdateUrl(MSCEngine runtime, LaunchParams params) {
        // 生产环境不允许使用预览版本链接
        if (MSCEnvHelper.getEnvInfo().isProdEnv()) {
            return;
        }

        AppLoader apploader = runtime.getModule(AppLoader.class);
        if (apploader != null) {
            String appId = params.getAppId();
            boolean isVisible = params.isVisible();
            apploader.setVisible(isVisible);
            // Production already returned above, so this always passes params.getRoute().
            apploader.reportRoute(MSCEnvHelper.getEnvInfo().isProdEnv() ? null : params.getRoute());
            apploader.setAppId(appId);
        }
        // With no AppLoader nothing is set, and appPath is only logged.
        String appPath = apploader != null ? apploader.getAppPath() : null;
        if (!TextUtils.isEmpty(appPath)) {
            MSCLogger.info("Launch", "setPreviewCheckUpdateUrl:", appPath);
        }
    }

    public static MSCEngine createRuntime(String key,
                                          String runtimeName,
                                          @NonNull ContainerUrlParams urlParams,
                                          @NonNull LaunchParams launchParams,
                                          boolean disableCache,
                                          boolean forceNew) {
        MSCEngine runtime = EngineManager.getOrCreateRuntime(key, runtimeName, urlParams, launchParams, true, disableCache, forceNew);

        // A started runtime skips this block, leaving its tracking fields as they are.
        if (!runtime.isStarted()) {
            //add for track MSCRuntime
            String keepAliveReason = EngineManager.getKeepAliveReason(key);
            // Empty reasons get fixed placeholders, e.g. no keep-alive reason recorded for key
            // gives keepAliveNoLaunch.
            runtime.setKeepAliveReason(TextUtils.isEmpty(keepAliveReason)
                ? "keepAliveNoLaunch" : keepAliveReason);

            //add for track basePreload
            String basePreloadReason = PreloadManager.getInstance().basePreloadReason;
            runtime.setBasePreloadReason(TextUtils.isEmpty(basePreloadReason)
                ? "preloadBaseNoTrigger"
                : basePreloadReason);



            //add for track basePreloadType
            String basePreloadTypeReason = PreloadManager.getInstance().basePreloadMessage;
            runtime.setBasePreloadMessage(TextUtils.isEmpty(basePreloadTypeReason)
                ? "no trigger preload base"
                : basePreloadTypeReason);


            // Base preload info is passed as is, with no placeholder when empty.
            runtime.setBasePreloadInfo(PreloadManager.getInstance().basePreloadInfo);


            //add for track bizPreload
            String bizPreloadReason = PreloadManager.getInstance().bizPreloadReasons.get(key);
            // Per-key biz reasons and sync diffs are read then removed, so a later runtime for
            // this key does not pick them up; the base-preload fields are shared and left in
            // place.
            runtime.setBizPreloadReason(TextUtils.isEmpty(bizPreloadReason) ? "bizPreloadNoTrigger" : bizPreloadReason);

            //记录完bizPreloadReason后清除
            PreloadManager.getInstance().bizPreloadReasons.remove(key);

            //add for track syncStorageDiff
            runtime.setSyncStorageDiff(PreloadManager.getInstance().syncStorageDiffs.get(key));
            PreloadManager.getInstance().syncStorageDiffs.remove(key);

            //add for track syncSettingDiff
            runtime.setSyncSettingDiff(PreloadManager.getInstance().syncSettingDiffs.get(key));
            PreloadManager.getInstance().syncSettingDiffs.remove(key);

        }

        AppLoader apploader = runtime.getModule(AppLoader.class);
        // The url's min build id is recorded only while the AppLoader reports the page not ready.
        if (!apploader.isPageReady()) {
            runtime.recordMinBuildId(key, urlParams.getMinBuildId());
        }

        // destroy 不为空的时候，一定需要销毁runtime
        String destroy = null;
        // The first matching condition names the reason: reload beats disableCache, which beats a
        // QuickJS debug launch; e.g. reload and disableCache both set give reload.
        if (launchParams.isReload()) {
            destroy = RuntimeDestroyReason.toReasonString(RuntimeDestroyReason.RELOAD);
        } else if (disableCache) {
            destroy = RuntimeDestroyReason.toReasonString(RuntimeDestroyReason.DISABLE_REUSE_ANY);
        } else if (launchParams.isLaunchQuickJs()) {
            destroy = RuntimeDestroyReason.toReasonString(RuntimeDestroyReason.DEBUG_LAUNCH_QUICKJS_ENGINE);
        }

        if (!TextUtils.isEmpty(destroy)) {
            // The runtime is destroyed here yet still returned to the caller.
            EngineManager.destroyRuntime(runtime, destroy);
        }

        // Outside production, a non-empty devBuild or a wsDebug of exactly true turns the global
        // DebugHelper flag on; nothing here turns it off.
        if (!MSCEnvHelper.getEnvInfo().isProdEnv() &&
            (!TextUtils.isEmpty(launchParams.getDevBuild()) || TextUtils.equals("true", launchParams.getWsDebug()))) {
            DebugHelper.enabled = true;
        }


        return runtime;
    }
}
