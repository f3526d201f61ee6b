package com.meituan.msc.modules.preload;

import android.content.Intent;
import android.text.TextUtils;

import com.meituan.msc.common.framework.LoadCallback;
import com.meituan.msc.modules.api.ApiException;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the preloads left for the next launch to record on its runtime: why and how the base was
 * preloaded, and per app the reason of its business preload and the storage and setting
 * differences found meanwhile.
 */
public final class PreloadManager {

    private static final PreloadManager INSTANCE = new PreloadManager();

    public final String TAG = "PreloadManager";

    public volatile String basePreloadReason;
    public volatile String basePreloadMessage;
    public volatile Object basePreloadInfo;
    public final Map<String, String> bizPreloadReasons = new ConcurrentHashMap<>();
    public final Map<String, Object> syncStorageDiffs = new ConcurrentHashMap<>();
    public final Map<String, Object> syncSettingDiffs = new ConcurrentHashMap<>();

    private PreloadManager() {
    }

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Business preload of appId: a runtime is made ready for it with targetPath as its page to
     * preload, and the scene is kept as the app's preload reason. An app that already has a
     * runtime is not preloaded again (the callback hears a cancel); an empty app id fails. The
     * JS engine and renderer are not rebuilt, so no web view is preloaded.
     */
    public void preload(String appId, String targetPath, boolean preloadWebView, String bizId, String scene,
                        LoadCallback callback) {
        PreloadCallback result = new PreloadCallback(callback, bizId, true, appId);
        if (TextUtils.isEmpty(appId)) {
            result.onFail("appId is empty", new ApiException("appId is empty"));
            return;
        }
        if (EngineManager.getEngine(appId) != null) {
            result.onCancel();
            return;
        }
        Intent intent = new Intent();
        MSCEngine engine = EngineManager.getOrCreateRuntime(appId, targetPath, new ContainerUrlParams(intent),
                new LaunchParams(intent), false, false, false);
        bizPreloadReasons.put(appId, scene == null ? "" : scene);
        engine.getModule(AppLoader.class).setPreloadPages(TextUtils.isEmpty(targetPath)
                ? Collections.<String>emptyList() : Collections.singletonList(targetPath));
        result.onSuccess(engine);
    }
}
