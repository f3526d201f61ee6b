/*
 * Exposes permission checks and requests to React Native JavaScript, with every result returned
 * through a Promise. requestPermissions sends the location permission on Huawei devices, when a
 * Huawei helper exists and location is not yet granted, to that helper's dialog, or to the
 * location settings if the location service is off. All other requests go to SettingsOpener.
 * checkLocationServiceStatus reports one of three location status codes, and checkPermissions maps
 * each requested permission name to GRANTED or DENIED.
 */
package com.meituan.retail.c.android.mrn.bridges.permission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.meituan.retail.c.android.newhome.main2.HomeLocationHelper;
import com.meituan.retail.c.android.poi.PoiLocationManager;
import com.meituan.retail.c.android.utils.LocationUtils;
import com.meituan.retail.c.android.utils.SettingsOpener;
import com.meituan.retail.elephant.initimpl.app.AppAccountManager;

public class PermissionModule extends ReactContextBaseJavaModule {

    public static final String PERMISSION_NAME_LOCATE = "location";
    public static final String TAG = "RETPermission";
    public static final int STATUS_LOC_SERVICE_OFF = -1;
    public static final int STATUS_LOC_PERMISSION_DENIED = -2;
    public static final int STATUS_LOC_VALID = 1;
    public static final int DENIED = 0;
    public static final int GRANTED = 1;
    /**
     * Holds the ReactApplicationContext passed in, which checkPermissions uses.
     */
    public Context mContext;

    public PermissionModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript looks up this module under "RETPermission".
        return TAG;
    }

    @ReactMethod
    public void requestPermissions(String permissionIds, Promise promise) {
        try {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                if (shouldRequestPermissionsOnHuaWei(permissionIds)) {
                    // When the location service is off, the user is only sent to settings and no
                    // permission dialog is shown.
                    if (!LocationUtils.isLocationServiceEnabled(activity)) {
                        SettingsOpener.openLocationSettings(activity);
                    } else {
                        requestPermissionsOnHuaWei(activity);
                    }
                } else {
                    SettingsOpener.requestPermissions(activity, permissionIds);
                }
            }
            // Resolves null even when there is no current activity or only settings were opened,
            // so resolving does not mean the permission was granted.
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject("requestPermissions", e.getMessage());
        }
    }

    /**
     * 判断是否需要通过华为权限申请弹窗请求权限。
     * @param permissionIds 权限名，非定位权限则直接走原生请求
     */
    private boolean shouldRequestPermissionsOnHuaWei(String permissionIds) {
        // The checks short-circuit, so the helper is known to be non-null before
        // isLocationPermissionGranted is called. An already granted location permission falls
        // through to SettingsOpener.
        return PERMISSION_NAME_LOCATE.equals(permissionIds)
                && AppAccountManager.isHuaweiDevice()
                && AppAccountManager.getHuaweiPermissionHelper() != null
                && !AppAccountManager.getHuaweiPermissionHelper().isLocationPermissionGranted();
    }

    /**
     * 显示华为权限申请弹窗获取地理位置权限，授权成功后重新定位。
     */
    private void requestPermissionsOnHuaWei(Activity activity) {
        if (AppAccountManager.getHuaweiPermissionHelper() != null) {
            // The callback runs after the user responds, by which time requestPermissions has
            // already resolved its promise.
            AppAccountManager.getHuaweiPermissionHelper().requestLocationPermission(activity, isSuc -> {
                if (isSuc && activity != null) {
                    // Resets the home location status to 0 before restarting location with the
                    // "FROM_HOME_RETRY" source.
                    com.meituan.retail.c.android.mrn.MrnHomeState.setLocationStatus(0);
                    PoiLocationManager.getInstance().startLocate(activity, 0, "FROM_HOME_RETRY", HomeLocationHelper.getLocationListener());
                }
            });
        }
    }


    /**
     * 返回定位服务状态：
     * -1：定位服务未开启；
     * -2：定位权限未授权；
     * 1：定位服务正常。
     */
    @ReactMethod
    public void checkLocationServiceStatus(Promise promise) {
        // This local shadows the field and uses the context from AppAccountManager instead of the
        // module's own context.
        Context mContext = AppAccountManager.getContext();
        // Checking the service first means -1 is returned even when the permission is also denied.
        if (!LocationUtils.isLocationServiceEnabled(mContext)) {
            promise.resolve(STATUS_LOC_SERVICE_OFF);
        } else if (!LocationUtils.hasLocationPermission(mContext, "mc-14ddf04277ec8b9c")) {
            promise.resolve(STATUS_LOC_PERMISSION_DENIED);
        } else {
            promise.resolve(STATUS_LOC_VALID);
        }
    }

    /**
     * 返回权限对应的状态：1=GRANTED/0=DENIED
     */
    @ReactMethod
    public void checkPermissions(ReadableArray permissions, Promise promise) {
        // A null or empty list resolves null rather than an empty array.
        if (permissions == null || permissions.size() == 0) {
            promise.resolve(null);
            return;
        }
        try {
            WritableArray resultWNA = new WritableNativeArray();
            for (int i = 0; i < permissions.size(); i++) {
                // Each output index matches the input index, so ["a", "b"] with only "b" granted
                // gives [0, 1]. Any exception discards the partial results and rejects.
                resultWNA.pushInt(PermissionHelper.isGranted(mContext, "mc-0a7cc05f9d9e93c5", permissions.getString(i)) ? GRANTED : DENIED);
            }
            promise.resolve(resultWNA);
        } catch (Exception e) {
            promise.reject("checkPermissions", e.getMessage());
        }
    }
}
