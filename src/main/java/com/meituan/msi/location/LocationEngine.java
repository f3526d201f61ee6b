/*
 * Wraps MTLocationManager for one location request at a time. The constructor builds the request
 * and listener through initRequest. startLocation then registers them on the main looper as a
 * single or continuous request according to config.loadStrategy. Each update comes back through
 * EngineLocationListener to the static handleLocation, which converts it to MsiLocation and
 * reports it through the callback. The started flag, shared by start and stop, keeps stopLocation
 * from removing updates that were never registered.
 */
package com.meituan.msi.location;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.provider.LocationLoaderConfig;
import com.sankuai.meituan.location.api.MTLocation;
import com.sankuai.meituan.location.api.MTLocationManager;
import com.sankuai.meituan.location.api.MTLocationRequest;

/**
 * 定位引擎，基于 MTLocationManager 提供定位功能
 */
public final class LocationEngine {

    public MTLocationManager locationManager;
    public MTLocationRequest locationRequest;
    public EngineLocationListener listener;
    public boolean started = false;
    /**
     * Every report casts this to LocationCallbackAdapter, so it must be an instance of that class.
     */
    public ActionButtonDialog callback;
    /**
     * Token of the latest startLocation call; handleLocation passes it to LocationConverter with
     * each result.
     */
    public String requestToken;
    public LocationLoaderConfig config;

    /**
     * 构造函数，用于基础初始化
     * 执行引擎的基本设置，但不启动定位服务
     *
     * @param config 定位配置
     * @param cb 定位结果的回调
     */
    public LocationEngine(@NonNull LocationLoaderConfig config, @NonNull ActionButtonDialog cb) {
        this.callback = cb;
        this.config = config;
        // Exceptions from initRequest are only logged, so the constructor does not propagate them.
        try {
            initRequest(config);
            MsiLogger.d("NewLocationEngine initialized for token: " + config.token);
        } catch (Exception e) {
            MsiLogger.d("Failed to initialize NewLocationEngine: " + e.getMessage());
        }
    }

    public final void initRequest(LocationLoaderConfig config) {
        this.locationManager = MTLocationManager.instance();
        // A non-empty config.token wins; for a null or empty token the request uses
        // config.defaultToken instead.
        String appkey = !TextUtils.isEmpty(config.token)
                ? config.token
                : config.defaultToken;
        this.locationRequest = new MTLocationRequest(appkey);
        this.locationRequest.setNeedExtraInfo(true);
        this.locationRequest.setMinTimeInterval(config.getMinTimeInterval());
        this.locationRequest.setMinDistanceInterval(config.getMinDistanceInterval());
        this.locationRequest.setTimeout(config.getTimeout());
        // The listener keeps a reference to this engine so that its callbacks reach handleLocation
        // with this config, token and callback.
        this.listener = new EngineLocationListener(this);
    }

    /**
     * 开始定位，使用给定的请求令牌
     * 将根据定位策略执行单次定位或连续更新
     *
     * @param token 定位请求令牌
     */
    public final void startLocation(@NonNull String token) {
        try {
            this.requestToken = token;

            // 根据定位策略调整定位请求
            if (config.loadStrategy == LocationLoaderConfig.LoadStrategy.normal) {
                // 单次定位请求
                this.locationManager.requestSingleMTLocationUpdate(this.locationRequest, this.listener, Looper.getMainLooper());
            } else {
                // 连续定位请求
                this.locationManager.requestMTLocationUpdates(this.locationRequest, this.listener, Looper.getMainLooper());
            }

            // Reached only when the manager call did not throw, so a failed start leaves started
            // false and stopLocation stays a no-op.
            started = true;
            MsiLogger.d("Location request started with strategy: " + config.loadStrategy);
        } catch (Exception e) {
            // Start failures are reported as SERVER_ERROR with no location instead of being thrown
            // to the caller.
            if (this.callback != null) {
                ((LocationCallbackAdapter) this.callback).onLocation(MTLocation.LocationStatus.SERVER_ERROR.getValue(), null, "Failed to start location: " + e.getMessage());
            }
        }
    }

    /**
     * 停止定位请求
     */
    public final void stopLocation() {
        // Skips removal when nothing was registered, which also makes repeated stops harmless.
        if (!started) return;

        try {
            if (this.locationManager != null && this.listener != null) {
                this.locationManager.removeMTLocationUpdates(this.listener);
            }
            // Cleared only after removal succeeds; if removeMTLocationUpdates throws, started
            // stays true and a later stop tries again.
            started = false;
        } catch (Exception e) {
            MsiLogger.d("Failed to stop location: " + e.getMessage());
        }
    }

    /**
     * 处理定位结果，并返回
     *
     * @param engine   当前定位引擎
     * @param location 定位结果
     */
    public static void handleLocation(LocationEngine engine, MTLocation location) {
        try {
            // A null location is reported as SERVER_ERROR and, unlike a success, does not stop a
            // single request.
            if (location != null) {
                // 将 MTLocation 转换为 MsiLocation
                MsiLocation msiLocation = LocationConverter.toMsiLocation(location, engine.config, engine.requestToken);

                if (engine.callback != null) {
                    ((LocationCallbackAdapter) engine.callback).onLocation(MTLocation.LocationStatus.SUCCESS.getValue(), msiLocation, null);
                } else {
                    MsiLogger.d("callback is null, location data lost");
                }

                // 如果是单次定位请求，获得有效定位后，主动停止定位
                if (engine.config.loadStrategy == LocationLoaderConfig.LoadStrategy.normal) {
                    engine.stopLocation();
                }
            } else {
                if (engine.callback != null) {
                    ((LocationCallbackAdapter) engine.callback).onLocation(MTLocation.LocationStatus.SERVER_ERROR.getValue(), null, "MTLocation is null");
                }
            }
        } catch (Exception e) {
            // Conversion or callback failures become a SERVER_ERROR report carrying the exception
            // message.
            if (engine.callback != null) {
                ((LocationCallbackAdapter) engine.callback).onLocation(MTLocation.LocationStatus.SERVER_ERROR.getValue(), null, "Location processing error: " + e.getMessage());
            }
        }
    }
}
