package com.meituan.retail.app.android.init;

import android.app.Activity;
import android.app.Application;

import com.meituan.android.aurora.AuroraApplication;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.retail.common.android.app.config.RemoteConfig2;
import com.meituan.retail.common.android.privacydlg.PrivacyDlgHelper;
import com.meituan.retail.common.android.utils.PrivacyPermissionHelper;
import com.meituan.retail.core.android.app.RetailApplication;
import com.meituan.retail.core.android.permission.PermissionCallback;
import com.meituan.retail.elephant.init.PermissionRequester;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * The app's permission config: the location permission through the privacy permission guard,
 * the route tracking switch, and the start-up check made on each route.
 */
public final class PermissionInit implements PermissionRequester {

    private static final String LOCATE_PERMISSION = "Locate.once";
    private static final String TOKEN = "PRIVACY_TOKEN_PLACEHOLDER";

    /** The callback of the request in flight; release() drops it, so a later answer is ignored. */
    private volatile PermissionCallback pending;

    @Override
    public void requestPermission(Activity activity, PermissionCallback permissionCallback) {
        pending = permissionCallback;
        Privacy.createPermissionGuard().requestPermission(activity, LOCATE_PERMISSION, TOKEN, (name, result) -> {
            PermissionCallback callback = pending;
            if (callback == permissionCallback && callback != null) {
                pending = null;
                callback.onPermissionResult(result > 0);
            }
        });
    }

    @Override
    public boolean isPermissionGranted() {
        return PrivacyPermissionHelper.checkLocatePermission(AppInitManager.getAppContext()).isGranted();
    }

    @Override
    public void release() {
        pending = null;
    }

    @Override
    public void checkPermissions(Activity activity, PermissionCallback permissionCallback) {
        if (isPermissionGranted()) {
            permissionCallback.onPermissionResult(true);
            return;
        }
        requestPermission(activity, permissionCallback);
    }

    @Override
    public boolean isLocationAuthorized() {
        return isPermissionGranted();
    }

    @Override
    public boolean isRouterTrackEnabled() {
        return RemoteConfig2.getInstance().getHornConfig().getBoolean("router_track_enable", true);
    }

    /**
     * A route can arrive before the deferred start-up ran (a first start that agrees in the
     * privacy dialog): once the agreement is stored, the start-up runs before the route goes on.
     */
    @Override
    public void onRoute() {
        Application application = AuroraApplication.getApplication();
        if (application instanceof RetailApplication && PrivacyDlgHelper.checkAgreedState(application)) {
            ((RetailApplication) application).startDeferredInit();
        }
    }
}
