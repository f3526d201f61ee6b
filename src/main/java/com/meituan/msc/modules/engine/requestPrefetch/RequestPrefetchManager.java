package com.meituan.msc.modules.engine.requestPrefetch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msc.common.report.BaseReporter;
import com.meituan.msc.modules.api.network.FetchTokenResponse;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.MSCReporter;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.modules.update.MscAppInfo;

/**
 * Request prefetch of one app's launch: a route's intent names the app and page; the manager is
 * kept in RequestPrefetchManagerCache under the app id, and the prefetch runs once the app's meta
 * info (with its prefetch config) is known (MetaInfoFetchCallback).
 */
public final class RequestPrefetchManager {

    private volatile String appId;
    private volatile String targetPath;
    private volatile boolean prefetching;
    private volatile FetchTokenResponse result;
    private volatile String failReason;

    /** Receives the stages of one prefetch request. */
    public interface PrefetchResultCallback {
        void onStart();

        BaseReporter getReporter();

        void onFail(String message, String targetPath, String url);

        void onSuccess(FetchTokenResponse response, PrefetchParams params);
    }

    /** Starts the prefetch an intent's launch asks for; does nothing without an app id. */
    public static void startPrefetch(Intent intent) {
        if (intent == null) {
            return;
        }
        String appId = param(intent, "appId");
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        RequestPrefetchManager manager = RequestPrefetchManagerCache.getInstance().takeManager(appId);
        manager.appId = appId;
        manager.targetPath = param(intent, "targetPath");
        manager.prefetching = true;
        RequestPrefetchManagerCache.getInstance().putManager(appId, manager);
        MSCLogger.info("RequestPrefetchManager", "startPrefetch", appId, manager.targetPath);
        // With the app's meta info at hand (a runtime of the app has it), the request goes out now.
        MSCEngine engine = EngineManager.getEngine(appId);
        AppMetaInfo metaInfo = engine == null || engine.getAppInfo() == null ? null : engine.getAppInfo().getMetaInfo();
        if (metaInfo != null) {
            new MetaInfoFetchCallback(appId, manager.targetPath, manager).onSuccess(metaInfo);
        }
    }

    /** Whether a prefetch was started for the app and is still pending. */
    public static boolean isPrefetchEnabled(MscAppInfo appInfo, String appId) {
        RequestPrefetchManager manager = RequestPrefetchManagerCache.getInstance().getManager(appId);
        return manager != null && manager.prefetching;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public FetchTokenResponse getResult() {
        return result;
    }

    public String getFailReason() {
        return failReason;
    }

    /**
     * Sends the prefetch request the app's meta info describes for targetPath; an app whose meta
     * info holds no request settings prefetches nothing.
     */
    public void startPrefetch(Activity activity, AppMetaInfo metaInfo, String targetPath, int loadStatus,
                              TriggerPrefetchDataScene scene) {
        PrefetchConfig config = metaInfo == null ? null
                : PrefetchConfig.fromJson(targetPath, metaInfo.getPrefetchConfig());
        if (config == null) {
            clearPrefetchState();
            return;
        }
        PrefetchParams params = new PrefetchParams();
        // RequestPrefetcher sends path as the app id and appId as its version.
        params.path = metaInfo.getAppId();
        params.appId = metaInfo.getVersion();
        params.metaInfo = metaInfo;
        params.targetPath = targetPath;
        params.loadStatus = loadStatus;
        params.prefetchConfig = config;
        MSCLogger.info("RequestPrefetchManager", "request prefetch", scene, targetPath);
        new RequestPrefetcher().start(params, new PrefetchResultCallback() {
            private final BaseReporter reporter = new MSCReporter();

            @Override
            public void onStart() {
                prefetching = true;
            }

            @Override
            public BaseReporter getReporter() {
                return reporter;
            }

            @Override
            public void onFail(String message, String path, String url) {
                failReason = message;
                prefetching = false;
            }

            @Override
            public void onSuccess(FetchTokenResponse response, PrefetchParams request) {
                result = response;
                prefetching = false;
            }
        }, null, activity == null);
    }

    public void clearPrefetchState() {
        prefetching = false;
        targetPath = null;
    }

    private static String param(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        Uri data = intent.getData();
        if (TextUtils.isEmpty(value) && data != null && data.isHierarchical()) {
            value = data.getQueryParameter(key);
        }
        return value;
    }
}
