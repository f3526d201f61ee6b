package com.sankuai.meituan.mapsdk.mt;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.core.math.CommonUtils;

import com.alipay.sdk.m.j.b_2;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.report.MapReporter;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.Platform;
import com.sankuai.meituan.mapsdk.mt.engine.NativeEngine;
import com.sankuai.meituan.mapsdk.mt.engine.NativeEngineOptions;
import com.sankuai.meituan.mapsdk.mt.engine.NativeMapObserver;

/**
 * Builds a native engine in preload mode with the given size, style, camera and background color,
 * then destroys it once preloading is over. Teardown is triggered by whichever comes first: the
 * native preload-end callback, or a timeout task posted to the main thread for 5 seconds later.
 * Both paths share the destroyed flag, so the engine is destroyed once.
 */
public class MTMapPreloader implements NativeMapObserver.PreloadListener {

    public NativeEngine engine;
    public NativeMapObserver mapObserver;

    /**
     * Created by the field initializer, so it already exists when the constructor calls
     * startPreload and posts it.
     */
    public final PreloadTimeoutTask timeoutTask = new PreloadTimeoutTask();

    /**
     * Flipped once by whichever of onPreloadEnd and the timeout runs first; the other then sees
     * true and returns.
     */
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    public MTMapPreloader(Context context, int width, int height,
                          String key, String mapStyle, CameraUpdate cameraUpdate,
                          ZoomMode zoomMode, Platform platform, String url,
                          boolean useOverseasMap, String bgMapColor) {
        // The two constructors differ only in the style type and pass it on as an Object;
        // startPreload picks the engine call by its runtime type.
        startPreload(context, width, height, key, mapStyle, cameraUpdate, zoomMode, platform, url, useOverseasMap, bgMapColor);
    }

    public MTMapPreloader(Context context, int width, int height,
                          String key, int mapStyle, CameraUpdate cameraUpdate,
                          ZoomMode zoomMode, Platform platform, String url,
                          boolean useOverseasMap, String bgMapColor) {
        startPreload(context, width, height, key, mapStyle, cameraUpdate, zoomMode, platform, url, useOverseasMap, bgMapColor);
    }

    public final void startPreload(Context context, int width, int height,
                              String key, Object mapStyle, CameraUpdate cameraUpdate,
                              ZoomMode zoomMode, Platform platform, String url,
                              boolean useOverseasMap, String bgMapColor) {

        // The SDK, the general config and the native libraries are set up before the native engine
        // is built.
        MTMapController.initMapSDKIfNeeded(context);
        MapConfig.registerMapGeneralConfigIfNeeded(context);
        MTMapInitializer.initMapSDK(key);
        NativeEngineOptions engineOptions =
                new NativeEngineOptions(context, key, platform, url)
                        .preload(true)
                        .zoomMode(zoomMode)
                        .tileBackgroundColor(Color.TRANSPARENT)
                        .useOverseasMap(useOverseasMap);

        NativeEngine nativeEngine = new NativeEngine(engineOptions);
        long nativePtr = nativeEngine.getNativePtr();
        // An observer, and with it the preload-end callback, exists only when this check on the
        // pointer passes; otherwise only the timeout destroys the engine.
        if (b_2.F(nativePtr)) {
            mapObserver = new NativeMapObserver(nativePtr);
            mapObserver.setOnPreloadListener(this);
        }

        // Negative sizes are clamped, so a width of -1 becomes 0.
        nativeEngine.setMapSize(Math.max(0, width), Math.max(0, height));
        if (!TextUtils.isEmpty(bgMapColor)) {
            nativeEngine.setMapStyleColor(bgMapColor, false);
        }
        if (cameraUpdate != null) {
            nativeEngine.moveCamera(cameraUpdate);
        }
        // Assigned before the timeout is posted, because both the timeout task and onPreloadEnd
        // dereference engine.
        engine = nativeEngine;

        // A String style is applied as a style name and a boxed Integer as a map type.
        if (mapStyle instanceof String) {
            engine.setMapStyle(((String) mapStyle), false);
        } else if (mapStyle instanceof Integer) {
            engine.setMapType(((Integer) mapStyle));
        }

        LogUtil.logInfo("[MTMapPreloader] nativeEngineId=" + engine.hashCode() + ", preload begin");
        // If preload end has not arrived within 5000 ms, this task destroys the engine on the main
        // thread.
        CommonUtils.postOnMainThreadDelayed(timeoutTask, 5000L);

        if (!MapConfig.isDisableOceanReport(key)) {
            MapReporter.reportMapInit(context, 3, 3, platform, key, -1, null, width, height, 1);
        }

        if (engine != null) {
            engine.nativeRaptorReportMapEnv();// 预加载上报参数
        }
    }

    @Override
    public final void onPreloadEnd(boolean result) {

        LogUtil.logInfo("[MTMapPreloader] nativeEngineId=" + engine.hashCode() + ", receive onPreloadEnd: result=" + result);

        // Only the first teardown path gets through; for example, a preload end that arrives after
        // the timeout has already destroyed the engine just logs and returns.
        if (!destroyed.compareAndSet(false, true)) {
            return;
        }

        if (mapObserver != null) {
            mapObserver.destroy();
        }

        engine.destroy();
        // Removes the pending timeout; even if it ran, it would return early because destroyed is
        // already set.
        CommonUtils.cancelMainThreadCallback(timeoutTask);
    }

    /**
     * 预加载超时任务：5秒后销毁预加载引擎，释放资源。
     */
    private class PreloadTimeoutTask implements Runnable {
        @Override
        public void run() {
            LogUtil.logInfo("[MTMapPreloader] nativeEngineId=" + engine.hashCode() + ", timeout, destroy nativeEngine");
            if (!destroyed.compareAndSet(false, true)) {
                return;
            }
            if (mapObserver != null) {
                mapObserver.destroy();
            }
            // No cancel is needed on this path, since this task is the posted callback itself.
            engine.destroy();
        }
    }

}
