/*
 * Groups unrelated static helpers. A location provider is built lazily from the privacy context
 * and then reused. A list of weakly held threads lets checkNotJsThread reject calls from any
 * thread that was never passed to registerJsThread. The remaining methods forward to monitoring,
 * to NeoEnvironment's environment provider, to NetConfig and to the first Brotli service that
 * ServiceLoaderHelper finds, alongside small list, map, LatLng and hex helpers.
 */
package com.meituan.android.privacy.aop;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.nvnetwork.NetConfig;
import com.dianping.nvnetwork.Request;
import com.meituan.android.privacy.impl.PrivacyContextHolder;
import com.meituan.android.privacy.interfaces.LocationProvider;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.mtwebkit.internal.env.EnvInfoProvider;
import com.meituan.android.neohybrid.init.NeoEnvironment;
import com.sankuai.meituan.kernel.net.IBrotliService;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;
import com.sankuai.waimai.alita.platform.init.AlitaInitConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PrivacyHookHelper {

    /**
     * Built once by getLocationManager. It is volatile so that a thread reading it outside the
     * lock sees a fully set reference.
     */
    public static volatile LocationProvider locationManager;

    // Threads registered as JS threads
    public static CopyOnWriteArrayList<WeakReference<Thread>> threadRefs;

    /**
     * Returns normally only when the current thread was registered through registerJsThread.
     * Otherwise, including before any thread has been registered, it throws IllegalStateException.
     * The whole check is skipped while AlitaInitConfig disables thread checks.
     */
    public static void checkNotJsThread() {
        if (AlitaInitConfig.isThreadCheckDisabled()) {
            return;
        }
        boolean isJs = false;
        for (int i = 0; threadRefs != null && i < threadRefs.size(); i++) {
            WeakReference<Thread> weakRef = threadRefs.get(i);
            if (weakRef != null) {
                Thread thread = weakRef.get();
                // Cleared weak references are skipped, so they never count as a match.
                if (thread != null && thread == Thread.currentThread()) {
                    isJs = true;
                }
            }
        }

        if (!isJs) {
            throw new IllegalStateException("不能在非JS线程使用JS操作");
        }
    }

    /**
     * The code and message are sent as a parameter map with the exception report under the
     * change_portrait category.
     */
    public static void reportChangePortraitFailure(int code, String message) {
        Map<String, Object> param = new HashMap<>();
        param.put("code", code);
        param.put("message", message);
        ExceptionMonitor.reportException("change_portrait", "change_portrait_failed", "修改头像桥流程失败", param);
    }

    public static void reportChangePortraitSuccess() {
        SkyeyeMonitorFacade.track("biz_passport", "change_portrait", "change_portrait_success", null);
    }

    /**
     * Does nothing while thread checks are disabled, so a thread registered during that time is
     * not known later if checks are turned on.
     */
    public static void registerJsThread(Thread thread) {
        if (AlitaInitConfig.isThreadCheckDisabled()) {
            return;
        }

        // The lock guards only the creation of the list. The add runs outside it and relies on
        // CopyOnWriteArrayList handling concurrent adds. Holding each thread weakly means
        // registration does not keep it reachable.
        synchronized (PrivacyHookHelper.class) {
            if (threadRefs == null) {
                threadRefs = new CopyOnWriteArrayList<>();
            }
        }
        threadRefs.add(new WeakReference<>(thread));
    }

    public static boolean isListEmpty(List<?> data) {
        return data == null || data.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> data) {
        return data == null || data.isEmpty();
    }

    @Nullable
    public static LocationProvider getLocationManager() {
        // Uses double-checked lazy creation. When no context is held yet, it returns null without
        // caching anything, so a later call tries again.
        if (locationManager == null) {
            synchronized (PrivacyHookHelper.class) {
                if (locationManager == null) {
                    if (PrivacyContextHolder.getContext() == null) {
                        return null;
                    }
                    locationManager = Privacy.createLocationManager(PrivacyContextHolder.getContext(), "privacy-hook");
                }
            }
        }
        return locationManager;
    }

    @Nullable
    public static Location getLocation(@NonNull String type) {
        // Returns null when no provider can be created. Otherwise type is passed unchanged to
        // getLastKnownLocation.
        return getLocationManager() == null ? null : getLocationManager().getLastKnownLocation(type);
    }

    /**
     * True when the latitude or the longitude is exactly zero, for example (0.0, 116.4). A null
     * LatLng gives false.
     */
    public static boolean isInvalidLatLng(LatLng latLng) {
        return latLng != null && (Math.abs(latLng.latitude) == 0.0d || Math.abs(latLng.longitude) == 0.0d);
    }

    /**
     * Keeps element positions: a String element is copied to the same index, and any other element
     * leaves null there, so ["a", 3] becomes ["a", null]. Null or empty input gives a zero-length
     * array.
     */
    public static Object[] toStringArray(List<?> data) {
        String[] reusltData;
        if (isListEmpty(data)) {
            return new String[0];
        }

        reusltData = new String[data.size()];
        for (int i = 0; i < reusltData.length; i++) {
            if (data.get(i) instanceof String) {
                reusltData[i] = (String) data.get(i);
            }
        }

        return reusltData;
    }

    /**
     * Each of these getters reads one value from the provider that NeoEnvironment.getEnvProvider()
     * returns at the time of the call.
     */
    public static String getOsVersion2() {
        return NeoEnvironment.getEnvProvider().getOsVersion();
    }

    public static String getUserId2() {
        return NeoEnvironment.getEnvProvider().getUserId();
    }

    public static String getDeviceId2() {
        return NeoEnvironment.getEnvProvider().getDeviceId();
    }

    public static String getPlatform2() {
        return NeoEnvironment.getEnvProvider().getPlatform();
    }

    public static Context getContext() {
        return NeoEnvironment.getContext();
    }

    public static String getCityId2() {
        return NeoEnvironment.getEnvProvider().getCityId();
    }

    public static String getChannel2() {
        return NeoEnvironment.getEnvProvider().getChannel();
    }

    public static String getAppVersionName2() {
        return NeoEnvironment.getEnvProvider().getAppVersionName();
    }

    public static String getUuid3() {
        return NeoEnvironment.getEnvProvider().getUuid();
    }

    public static String getNeoHybridKey() {
        return NeoEnvironment.getHybridKey();
    }

    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte becomes two lowercase hex characters, high nibble first, so the result is twice
     * the input length. Masking before the shift undoes sign extension: byte -85 widens to
     * 0xFFFFFFAB, masking with 0xF0 gives 0xA0, and shifting gives 10, which is 'a'; masking with
     * 0x0F gives 11, which is 'b'.
     */
    public static char[] bytesToHex(byte[] bytes) {
        final int arrayLength = bytes.length;
        char[] toReturn = new char[arrayLength << 1];
        for (int i = 0, j = 0; i < arrayLength; i++) {
            toReturn[j++] = HEX_DIGITS[(0xF0 & bytes[i]) >>> 4];
            toReturn[j++] = HEX_DIGITS[0x0F & bytes[i]];
        }
        return toReturn;
    }

    public static void updateRequestUrl(Request request) {
        if (request == null) {
            return;
        }
        // The request URL is replaced with whatever NetConfig.processUrl returns for the current
        // URL.
        request._internalUpdateUrl(NetConfig.getInstance().processUrl(request.url()));
        // The zip flag is only filled in when the caller left it unset, from NetConfig.
        if (!request.isZipSet()) {
            request._internalUpdateZip(NetConfig.getInstance().isZipEnabled());
        }
    }

    public static boolean isBrotliSupported() {
        // Only the first service found under this key is consulted. No list, an empty list or a
        // null first entry all give false.
        List<IBrotliService> list = ServiceLoaderHelper.createAll(IBrotliService.class, "cronet_brotli_service");
        if (list == null || list.isEmpty()) {
            return false;
        }
        IBrotliService service = list.get(0);
        if (service == null) {
            return false;
        }
        return service.isSupportBrotli();
    }

    /**
     * Returns 20 without touching either file when no Brotli service is available. Otherwise it
     * returns whatever the service's unzipBrotliFile reports.
     */
    public static int unzipBrotli(File src, File des){
        List<IBrotliService> list = ServiceLoaderHelper.createAll(IBrotliService.class, "cronet_brotli_service");
        if (list == null || list.isEmpty()) {
            return 20;
        }
        IBrotliService service = list.get(0);
        if (service == null) {
            return 20;
        }
        return service.unzipBrotliFile(src, des);
    }

    /**
     * Passes the throwable to the error reporter supplied by EnvInfoProvider.
     */
    public static void reportError(Throwable th) {
        EnvInfoProvider.getInstance().getErrorReporter().report(th);
    }

}
