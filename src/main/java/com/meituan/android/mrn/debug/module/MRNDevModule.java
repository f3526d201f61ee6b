/*
 * Gives JS debug helpers for opening pages in a chosen container activity and for closing
 * activities. Both opening methods resolve the container class with ActivityUtils.resolve, from
 * the type string and the current activity's class, and then hand off to DebugPageLauncher.
 * Closing either finishes the activity of a host's React context or finishes this module's current
 * activity. Each method settles its promise, and exceptions are turned into rejections.
 */
package com.meituan.android.mrn.debug.module;

import android.app.Activity;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.debug.DebugPageLauncher;
import com.meituan.android.mrn.utils.ActivityUtils;
import com.meituan.android.mrn.utils.JsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MRNDevModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNDevModule";

    public MRNDevModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void jumpByUrlWithGivenContainer(String containerType, String url, ReadableMap data, Promise promise) {
        try {
            Activity activity = getCurrentActivity();
            // Launching needs a current activity both as the start point and for resolving the
            // container class, so a null activity rejects with WRONG_ARGUMENT.
            if (activity == null) {
                promise.reject("WRONG_ARGUMENT", "Current activity can't be null!");
                return;
            }
            // 通过本地 server 跳转，结果转换后返回给 JS
            promise.resolve(JsonUtils.toWritableMap(DebugPageLauncher.launch(activity,
                    ActivityUtils.resolve(containerType, activity.getClass()), url, JsonUtils.toMap(data))));
        } catch (JSONException je) {
            // A JSONException is reported as a malformed local server response, not as the raw
            // exception.
            promise.reject("LOCAL_SERVER_RESPONSE_ERROR", "本地server返回数据异常");
        } catch (IOException ie) {
            // An IOException is treated as a network failure, and the message asks that the phone
            // and the computer be on the same network segment.
            promise.reject("CONNECTION_EXCEPTION", "连接异常,请确保手机和电脑在同一网段");
        } catch (Throwable e) {
            promise.reject(e);
            FLog.d("MRNDevModule", "jumpByUrl() throw a Exception", e);
        }
    }

    @ReactMethod
    public void closePage(String host, final Promise promise) {
        try {
            // If the host has no instance manager, or any link in the context-to-activity chain is
            // null, nothing is finished, yet the promise still resolves true.
            ReactInstanceManager reactInstanceManager = DeveloperSettingsModule.getReactInstanceManager(host);
            if (reactInstanceManager != null &&
                    reactInstanceManager.getCurrentReactContext() != null &&
                    reactInstanceManager.getCurrentReactContext().getCurrentActivity() != null) {
                reactInstanceManager.getCurrentReactContext().getCurrentActivity().finish();
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void closeMyself(final Promise promise) {
        try {
            Activity activity = this.getCurrentActivity();
            // An activity that is already finishing is left alone; the promise resolves true
            // either way.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void openMRNPageWithGivenContainer(String containerType, String bundleName, String bundleVersion, String componentName, ReadableMap data, Promise promise) {
        try {
            // castData stays null when data is null. Otherwise each value is flattened to its
            // toString() text, with null values becoming an empty string.
            Map<String, String> castData = null;
            if (data != null) {
                castData = new HashMap<String, String>();
                Map<String, Object> sourceData = JsonUtils.toMap(data);
                for (Map.Entry<String, Object> item : sourceData.entrySet()) {
                    Object value = item.getValue();
                    String castValue = value != null ? value.toString() : "";
                    castData.put(item.getKey(), castValue);
                }
            }

            Activity activity = getCurrentActivity();
            if (activity == null) {
                promise.reject("WRONG_ARGUMENT", "Current activity can't be null!");
                return;
            }
            // Resolves true as soon as launchMRNPage returns, without waiting for the page to
            // load.
            DebugPageLauncher.launchMRNPage(activity, ActivityUtils.resolve(containerType, activity.getClass()), bundleName, bundleVersion, componentName, castData);
            promise.resolve(true);
        } catch (Throwable throwable) {
            promise.reject(throwable);
            throwable.printStackTrace();
        }
    }
}
