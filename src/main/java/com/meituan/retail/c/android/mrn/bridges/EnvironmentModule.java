/*
 * Exposes app, device and base-URL information to React Native JavaScript under the module name
 * RETEnvironment, along with a few actions the script side can trigger. Static values are
 * collected in getConstants from the account manager, Build fields and utility classes. The other
 * methods answer through a Promise, resolving with a value or a boolean success flag. Methods that
 * need a host Activity fall back to the application context or the app's top activity when the
 * React context has none. previewImage builds a player configuration and posts the opening onto
 * the main thread, so its promise resolves before the viewer appears.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.metrics.util.DeviceUtil;
import com.meituan.retail.c.android.app.AppActivityManager;
import com.meituan.retail.c.android.mrn.business.AddressInfoManager;
import com.meituan.retail.c.android.mrn.poi.PoiInfoProvider;
import com.meituan.retail.c.android.utils.BaseUrlUtils;
import com.meituan.retail.c.android.utils.InstallStateUtils;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.c.android.utils.PreferenceUtils;
import com.meituan.retail.c.android.utils.SettingsOpener;
import com.meituan.retail.c.android.utils.WebUrlUtils;
import com.meituan.retail.android.common.scheduler.MainThreadScheduler;
import com.meituan.retail.elephant.initimpl.app.AppAccountManager;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.titans.widget.MediaWidget;
import com.sankuai.titans.widget.PlayerBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RN 环境 Module，提供基础Url、设备与应用信息
 */
public class EnvironmentModule extends ReactContextBaseJavaModule {

    public EnvironmentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks this module up by this exact name, so changing it breaks every
        // script-side caller.
        return "RETEnvironment";
    }

    @Override
    public Map<String, Object> getConstants() {
        // isMarket is exported as the negation of isNotMarket, and deviceLevel is turned into a
        // String rather than passed as a number, so script code must compare it as text.
        Map<String, Object> constants = new HashMap<>();
        constants.put("is64Bit", ProcessUtils.is64Bit());
        constants.put("isMarket", !AppAccountManager.getInstance().isNotMarket());
        constants.put("baseUrl", BaseUrlUtils.getBaseUrl());
        constants.put("buildNum", AppAccountManager.getInstance().getBuildNum());
        constants.put("brand", Build.BRAND);
        constants.put("deviceModel", Build.MODEL);
        constants.put("packageName", AppAccountManager.getInstance().getPackageName());
        constants.put("appId", AppAccountManager.getInstance().getAppId());
        constants.put("appVersion", AppAccountManager.getInstance().getVersionName());
        constants.put("businessVersion", AppAccountManager.getInstance().getBusinessVersion());
        constants.put("isFirstInstall", InstallStateUtils.isFirstInstall());
        constants.put("deviceLevel", String.valueOf(DeviceUtil.getDeviceLevel(AppAccountManager.getAppContext())));
        LogUtils2.debug(getName(), "getConstants: " + constants.toString());
        return constants;
    }


    @ReactMethod(isBlockingSynchronousMethod = true)
    @Deprecated
    public WritableMap getDeviceInfo() {
        // Returned directly to the JavaScript caller instead of through a Promise; apiLevel
        // carries Build.VERSION.SDK_INT as a number.
        WritableMap map = Arguments.createMap();
        map.putString("brand", Build.BRAND);
        map.putString("model", Build.MODEL);
        map.putInt("apiLevel", Build.VERSION.SDK_INT);
        return map;
    }

    @ReactMethod
    public void getBaseUrl(Promise promise) {
        promise.resolve(BaseUrlUtils.getBaseUrl());
    }

    @Deprecated
    @ReactMethod
    public void getWebBaseUrl(Promise promise) {
        promise.resolve(WebUrlUtils.getWebBaseUrl());
    }

    @Deprecated
    @ReactMethod
    public void convertBaseUrl(String url, Promise promise) {
        // TextUtils.isEmpty treats null and "" alike, so both fall through to getBaseUrl and
        // resolve with the plain base URL instead of a converted one.
        if (TextUtils.isEmpty(url)) {
            getBaseUrl(promise);
        } else {
            promise.resolve(BaseUrlUtils.convertToBaseUrl(url));
        }
    }

    @Deprecated
    @ReactMethod
    public void getVersion(Promise promise) {
        promise.resolve(AppAccountManager.getInstance().getBuildNum());
    }

    @Deprecated
    @ReactMethod
    public void isMarket(Promise promise) {
        promise.resolve(!AppAccountManager.getInstance().isNotMarket());
    }

    @ReactMethod
    public void getPoiInfo(Promise promise) {
        promise.resolve(PoiInfoProvider.getPoiInfo());
    }

    @ReactMethod
    public void isNewestVersion(int versionCode, Promise promise) {
        try {
            // When version checking is switched off, the caller is told the app is already the
            // newest; otherwise the answer arrives later through the checkVersion callback, which
            // resolves with the inverse of needUpdate.
            if (!AppAccountManager.shouldCheckVersion()) {
                promise.resolve(true);
                return;
            }
            AppAccountManager.checkVersion(getCurrentActivity(), versionCode, (needUpdate, versionInfo) -> promise.resolve(!needUpdate));
        } catch (Exception e) {
            LogUtils2.error(getName(), "isNewestVersion error", e);
            promise.reject("isNewestVersion", e);
        }
    }


    @ReactMethod
    public void openAppSetting(Promise promise) {
        // The current Activity is preferred and the application context is the fallback; the
        // promise resolves true unconditionally after SettingsOpener.open returns.
        ContextWrapper contextWrapper = getCurrentActivity();
        ContextWrapper context = contextWrapper != null ? contextWrapper : getReactApplicationContext();
        SettingsOpener.open(context, null);
        promise.resolve(true);
    }

    /**
     * 图片预览
     *
     * @param params {
     *               urls: [],  // Required: string[], 图片url列表
     *               current: "", // Optional: string，当前图片，不传则选择urls第一个
     *               animated: true, // Optional: boolean，预览图片时是否显示 动画效果，true - 显示，false - 不显示，默认为 true
     *               downloadable: true, // Optional: boolean, 是否支持保存图片 默认为false
     * }
     */
    @ReactMethod
    public void previewImage(ReadableMap params, Promise promise) {
        // The host is looked up in two places, first the React context's current Activity and then
        // the app-wide top activity; if both are null the promise resolves false rather than
        // rejecting.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            activity = AppActivityManager.getInstance().getTopActivity();
        }
        if (activity == null) {
            LogUtils2.debug(getName(), "no host");
            promise.resolve(false);
            return;
        }

        // A missing urls key or a null array both become an empty list, which resolves false.
        ReadableArray readableArray = params.hasKey("urls") ? params.getArray("urls") : null;
        List<Object> urlList = readableArray != null ? readableArray.toArrayList() : Collections.emptyList();
        if (urlList.isEmpty()) {
            LogUtils2.debug(getName(), "urls empty");
            promise.resolve(false);
            return;
        }
        ArrayList<String> urls = new ArrayList<>(urlList.size());
        // Null entries are dropped and the rest are stringified, so urls can be shorter than
        // urlList; for example ["a", null, "b"] yields ["a", "b"].
        for (Object object : urlList) {
            if (object != null) {
                urls.add(object.toString());
            }
        }
        String current = params.hasKey("current") ? params.getString("current") : "";
        // animated defaults to true when the key is absent and downloadable defaults to false,
        // matching the documented defaults.
        boolean animated = !params.hasKey("animated") || params.getBoolean("animated");
        boolean downloadable = params.hasKey("downloadable") && params.getBoolean("downloadable");
        // indexOf gives -1 when current is empty, null or not in the list, and the max clamps that
        // to the first image; for example current "b" in ["a", "b"] gives 1, while current ""
        // gives 0.
        int startIndex = Math.max(urls.indexOf(current), 0);

        // The lambda below needs an effectively final reference, and activity was reassigned
        // above.
        final Activity finalActivity = activity;
        PlayerBuilder playerBuilder = new PlayerBuilder();
        playerBuilder
                .assets(urls)
                .firstAssetIndex(startIndex)
                .showIndicate(true)
                .showExitAnimate(animated)
                .showDownload(downloadable);
        // A zero delay still queues the open on the main thread, so the promise resolves true
        // before the player is shown and whether or not opening succeeds.
        MainThreadScheduler.getInstance().postDelayed(() -> MediaWidget.getInstance().openMediaPlayer(finalActivity, playerBuilder), 0L);
        promise.resolve(true);
    }

    @ReactMethod
    public void updateMCSourceFromRN(String mcSource, Promise promise) {
        try {
            // A null or empty source is ignored but still resolves true; a non-empty one updates
            // the in-memory account manager and is also written to preferences under a fixed key.
            if (mcSource != null && mcSource.length() > 0) {
                AppAccountManager.getInstance().setMcSource(mcSource);
                PreferenceUtils.putString("com.meituan.iretail.mc_source", mcSource, 0);
            }
            promise.resolve(true);
        } catch (Exception e) {
            LogUtils2.error(getName(), "updateMCSourceFromRN error", e);
            promise.reject("updateMCSourceFromRN", e);
        }
    }

    @ReactMethod
    public void updateAddressInfo(String jsonInfo, Promise promise) {
        // The JSON string is passed on unparsed, and the promise resolves true once the call
        // returns; an exception from that call is not caught here.
        AddressInfoManager.getInstance().updateAddressInfo(jsonInfo);
        promise.resolve(true);
    }
}
