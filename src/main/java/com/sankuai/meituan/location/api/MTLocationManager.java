/*
 * Public singleton entry point that sends each location call either to the native engine
 * (LocationEngineSupport), when its library is loaded, or to the IMTLocationManager from
 * OldMTLocationManager. init posts the engine's initialisation to WorkThread and runs the old
 * manager's init on the caller's thread, guarded by a static flag. Location queries and requests
 * call ensureInited first, so they work even without an explicit init. The language, uuid and
 * user-id setters always reach the old manager, and reach the engine directly or through a posted
 * task while the engine is not yet loaded. Status listeners are handed to
 * InnerLocateStatusManager.
 */
package com.sankuai.meituan.location.api;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.sankuai.meituan.location.core.ContextProvider;
import com.sankuai.meituan.location.core.InnerLocateStatusManager;
import com.sankuai.meituan.location.core.LocationEngineSupport;
import com.sankuai.meituan.location.core.config.LocationHorn;
import com.sankuai.meituan.location.core.interfaces.IMTLocationManager;
import com.sankuai.meituan.location.core.logs.LocateLog;
import com.sankuai.meituan.location.core.thread.WorkThread;
import com.sankuai.meituan.location.old.OldMTLocationManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 地图定位 SDK 对外入口
 *
 */
public final class MTLocationManager {
    private static final String COMMON_API_TOKEN = "commonAPI";

    /**
     * Static and set only at the end of init, so concurrent callers may all reach init; init is
     * synchronized and checks the flag again, so the body runs once.
     */
    private static AtomicBoolean inited = new AtomicBoolean(false);

    private static volatile MTLocationManager instance;

    private final LocationEngineSupport engineSupport;
    private final IMTLocationManager locationManager;

    /**
     * Remembered from the first init and returned by getContext; it stays null until init has run.
     */
    private Context context;

    private MTLocationManager() {
        this.engineSupport = LocationEngineSupport.instance();
        this.locationManager = OldMTLocationManager.instance();
    }

    /**
     * Lazy initialisation used by the query and request methods. It prefers the stored context and
     * falls back to ContextProvider's context.
     */
    private void ensureInited() {
        if (!inited.get()) {
            init(context == null ? ContextProvider.getContext() : context);
        }
    }

    /**
     * 单例模式
     *
     * @return 返回实例
     */
    public static MTLocationManager instance() {
        // Double-checked locking. The volatile field ensures that other threads see a fully
        // constructed instance.
        if (instance == null) {
            synchronized (MTLocationManager.class) {
                if (instance == null) {
                    instance = new MTLocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 坐标转换
     *
     * @param inputLat  输入纬度
     * @param inputLng  输入经度
     * @param inputType 输入坐标类型
     * @return Coordinate 坐标
     */
    public Coordinate coordinateConvert(double inputLat, double inputLng, @NonNull MTLocation.CoordinateType inputType) {
        // engineLoaded mirrors the engine's library-loaded flag. Until the library loads,
        // conversion goes to the old manager.
        if (LocationEngineSupport.engineLoaded()) {
            return engineSupport.coordinateConvert(inputLat, inputLng, inputType);
        }

        return locationManager.coordinateConvert(inputLat, inputLng, inputType);
    }

    /**
     * 计算两点之间的距离
     *
     * @param lat1 纬度1
     * @param lng1 经度1
     * @param lat2 纬度2
     * @param lng2 经度2
     * @return 距离
     */
    public long distance(double lat1, double lng1,
                         double lat2, double lng2) {
        // When the engine is chosen but its NativeChecker check fails, the engine returns -1, and
        // that value is passed straight back to the caller.
        if (LocationEngineSupport.engineLoaded()) {
            return engineSupport.distance(lat1, lng1, lat2, lng2);
        }

        return locationManager.distance(lat1, lng1, lat2, lng2);
    }

    /**
     * 获取上一次保存或定位到的地址
     *
     * @return 返回 MTLocation
     */
    public MTLocation getMTLocation(@NonNull String token) {
        // An empty token is only logged. The lookup still goes ahead with it.
        if (TextUtils.isEmpty(token)) {
            LocateLog.log(Log.ERROR, "隐私 Token 不可以传空！");
        }

        ensureInited();

        return locationManager.getMTLocation(token);
    }

    /**
     * synchronized together with the flag check means repeated or concurrent calls do the work
     * once.
     */
    public synchronized void init(@NonNull Context context) {
        if (inited.get()) {
            return;
        }

        // The fallback context affects only getContext and ensureInited. The calls below receive
        // the argument that was passed in.
        this.context = context;
        if (this.context == null) {
            this.context = ContextProvider.getContext();
        }

        // Engine initialisation, which can include loading the native library, runs asynchronously
        // on WorkThread. So engineLoaded may still be false right after init returns, and calls
        // made meanwhile use the old manager.
        WorkThread.getInstance().post(() -> callInit(this, context));

        locationManager.init(context);

        // Set only after both inits are started, so a call racing with init blocks on the lock
        // instead of seeing a half-initialised state.
        inited.set(true);
    }
    /**
     * 获取定位指纹
     */
    public String locationFingerprint(@NonNull String token, boolean fuzzy) {
        if (TextUtils.isEmpty(token)) {
            LocateLog.log(Log.ERROR, "隐私 Token 不可以传空！");
        }

        ensureInited();

        return locationManager.locationFingerprint(token, fuzzy);
    }

    /**
     * 请求持续定位
     */
    public void requestMTLocationUpdates(@NonNull MTLocationRequest request, @NonNull MTLocationListener locationListener, Looper looper) {
        // A null request is ignored silently despite @NonNull. No listener callback is made.
        if (request == null) {
            return;
        }

        if (TextUtils.isEmpty(request.getPrivacyToken())) {
            LocateLog.log(Log.ERROR, "隐私 Token 不可以传空！");
        }

        // Called on every request, before initialisation is ensured.
        LocationHorn.requestHorn();
        ensureInited();

        locationManager.requestMTLocationUpdates(request, locationListener, looper);
    }

    /**
     * 单次获取定位
     */
    public void requestSingleMTLocationUpdate(@NonNull MTLocationRequest request, @NonNull MTLocationListener locationListener, Looper looper) {
        if (request == null) {
            return;
        }

        if (TextUtils.isEmpty(request.getPrivacyToken())) {
            LocateLog.log(Log.ERROR, "隐私 Token 不可以传空！");
        }

        LocationHorn.requestHorn();
        ensureInited();

        locationManager.requestSingleMTLocationUpdate(request, locationListener, looper);
    }

    /**
     * 外部设置 AUTH_KEY
     */
    public void setAuthKey(@NonNull String authKey) {
        // The engine stores the key even before it is initialised, and its own init later pushes
        // the stored key to native code.
        engineSupport.setAuthKey(authKey);
        locationManager.setAuthKey(authKey);
    }

    /**
     * 设置语言
     */
    public void setLanguage(String language) {
        // If the engine is not loaded yet, the call is queued on WorkThread. There the engine's
        // setLanguage first tries to initialise the engine itself before the native call.
        if (LocationEngineSupport.engineLoaded()) {
            engineSupport.setLanguage(language);
        } else {
            WorkThread.getInstance().post(() -> callSetLanguage(this, language));
        }

        locationManager.setLanguage(language);
    }

    /**
     * 设置 uuid
     * handler = ENGINE + OLD
     * condition = NONE
     */
    public void setUUID(@NonNull LocationConstants.CHANNEL channel, @NonNull String uuid) {
        // Same routing as setLanguage: direct when loaded, otherwise queued for the worker thread.
        // The old manager always receives the value.
        if (LocationEngineSupport.engineLoaded()) {
            engineSupport.setUUID(channel, uuid);
        } else {
            WorkThread.getInstance().post(() -> callSetUUID(this, channel, uuid));
        }

        locationManager.setUUID(channel, uuid);
    }

    /**
     * 设置 userId
     * handler = ENGINE + OLD
     * condition = NONE
     */
    public void setUserId(@NonNull LocationConstants.CHANNEL channel, @NonNull String userId) {
        if (LocationEngineSupport.engineLoaded()) {
            engineSupport.setUserID(channel, userId);
        } else {
            // An inline lambda has the same effect as the callSet* helpers used by the other
            // setters.
            WorkThread.getInstance().post(() ->
                    MTLocationManager.this.engineSupport.setUserID(channel, userId));
        }

        locationManager.setUserID(channel, userId);
    }

    /**
     * Static helpers that the posted lambdas call to reach the engine on WorkThread.
     */
    public static void callSetUUID(MTLocationManager mtLocationManager, LocationConstants.CHANNEL channel, String uuid) {
        mtLocationManager.engineSupport.setUUID(channel, uuid);
    }

    public static void callInit(MTLocationManager mtLocationManager, Context context) {
        mtLocationManager.engineSupport.init(context);
    }

    public static void callSetLanguage(MTLocationManager mtLocationManager, String language) {
        mtLocationManager.engineSupport.setLanguage(language);
    }

    /**
     * Add a MTLocationStatusListener to get its status
     */
    public void addMTLocationStatusListener(MTLocationStatusListener mtLocationStatusListener) {
        // Registration replays the current spoof state to the listener straight away.
        InnerLocateStatusManager.getInstance().addMTLocationStatusListener(mtLocationStatusListener);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Alias of getMTLocation, including its token logging and lazy init.
     */
    public MTLocation getLastMTorSystemLocation(@NonNull String privacyToken) {
        return getMTLocation(privacyToken);
    }

    /**
     * Remove a MTLocationStatusListener not to get its status anymore
     */
    public void removeMTLocationStatusListener(MTLocationStatusListener mtLocationStatusListener) {
        InnerLocateStatusManager.getInstance().removeMTLocationStatusListener(mtLocationStatusListener);
    }

    /**
     * 停止持续定位
     */
    public void removeMTLocationUpdates(@NonNull MTLocationListener locationListener) {
        // Removal goes only to the old manager, which is where the update requests were
        // registered.
        locationManager.removeMTLocationUpdates(locationListener);
    }
}
