/*
 * Carries out the business-package injection step for InjectBuzPkgTask and settles its future. It
 * first injects request-prefetch globals into the service JS engine when prefetch is enabled for
 * the app. It then injects the app metadata build config, and last asks PackageInjectModule to
 * inject the package at the path produced by PathCheckTask. On success it posts a "buzInjected"
 * event and completes the future with null; on failure it completes the future exceptionally with
 * the AppLoadException.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.requestPrefetch.RequestPrefetchManager;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.PackageInjectModule;
import com.meituan.msc.modules.update.PackageLoadListener;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public final class InjectBuzPkgRunnable implements Runnable {

    public final InjectBuzPkgTask injectTask;
    public final TaskContext context;
    /**
     * Created and returned by InjectBuzPkgTask; it is completed here, only with null or an
     * exception.
     */
    public final CompletableFuture future;

    public InjectBuzPkgRunnable(InjectBuzPkgTask injectTask, TaskContext context,
            CompletableFuture future) {
        this.injectTask = injectTask;
        this.context = context;
        this.future = future;
    }

    @Override
    public final void run() {

        // =========================================
        // inject bizInfo to JsEngine for request prefetch
        // =========================================
        if (RequestPrefetchManager.isPrefetchEnabled(injectTask.engine.getAppInfoModule(), injectTask.engine.getAppId())) {
            JSONObject bizInfo = new JSONObject();
            try {
                // bizInfo holds just this one key, so the injected __bizInfo is always
                // {"backgroundFetchDataLevel":"app"}.
                bizInfo.put("backgroundFetchDataLevel", "app");
                // The strategy is wrapped in single quotes, so a value such as abc is injected as
                // the JS string literal 'abc' rather than as an identifier; a null or empty
                // strategy is skipped.
                String preloadStrategy = injectTask.engine.afterT3PreloadStrategy;
                if (!TextUtils.isEmpty(preloadStrategy)) {
                    injectTask.engine
                            .getModule(com.meituan.msc.modules.engine.ServiceEngineModule.class)
                            .injectGlobalField("__mtAfterT3PreloadStrategy", "'" + preloadStrategy + "'");
                }
                injectTask.engine.getModule(com.meituan.msc.modules.engine.ServiceEngineModule.class)
                        .injectGlobalField("__bizInfo", bizInfo.toString());
            } catch (JSONException e) {
                MSCLogger.e(e);
            }
        }

        //一次性注入所有metaInfo信息
        injectMetaInfoConfig();

        // =========================================
        // do inject businessPackage to JsEngine
        // =========================================
        final String path = context.getResultOfClass(PathCheckTask.class);
        injectTask.engine.getModule(PackageInjectModule.class).injectPackage(path, new PackageLoadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
                // The event carries the package info string and the path, and it is posted before
                // the future completes.
                injectTask.engine.getEventBus().post("buzInjected",
                        injectTask.engine.getPackageModule().getPackageInfo(path).toString(), path);
                future.complete(null);
            }

            @Override
            public void onFail(PackageInfoWrapper infoWrapper, String from,
                                AppLoadException exception) {
                // On failure no buzInjected event is posted, and the task's future fails with the
                // load exception.
                future.completeExceptionally(exception);
            }
        });
    }

    /**
     * Each null check logs at info level and returns, so missing metadata or a missing advance
     * build config skips the APP_METADATA injection without failing the step.
     */
    private void injectMetaInfoConfig() {
        AppMetaInfo metaInfo = injectTask.engine.getAppInfoModule().getMetaInfo();
        if (metaInfo == null) {
            MSCLogger.i("InjectBuzPkgTask", "injectMetaInfoConfig metaInfo is null");
            return;
        }

        MSCAppMetaInfo.AdvanceBuildConfig advanceBuildConfig = metaInfo.getAdvanceBuildConfig();
        if (advanceBuildConfig == null) {
            MSCLogger.i("InjectBuzPkgTask", "injectMetaInfoConfig advanceBuildConfig is null");
            return;
        }

        // 注入MetaInfo配置信息
        String metaPkgInfo =
                ConversionUtil.toJsonString(new MSCWebViewRenderer.MetaInfoConfig(advanceBuildConfig));
        // The value is the JSON form of a MetaInfoConfig built from the advance build config.
        injectTask.engine.getModule(com.meituan.msc.modules.engine.ServiceEngineModule.class).injectGlobalField("APP_METADATA", metaPkgInfo);
    }
}
