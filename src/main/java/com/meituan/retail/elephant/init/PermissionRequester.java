package com.meituan.retail.elephant.init;

import android.app.Activity;

import com.meituan.retail.core.android.permission.PermissionCallback;

/**
 * The outcome arrives through PermissionCallback, and isPermissionGranted reports the current
 * state.
 */
public interface PermissionRequester {

    void requestPermission(Activity activity, PermissionCallback permissionCallback);

    boolean isPermissionGranted();

    /** The location permission's state under the name the RN permission module asks for it. */
    default boolean isLocationPermissionGranted() {
        return isPermissionGranted();
    }

    default void requestLocationPermission(Activity activity, PermissionCallback permissionCallback) {
        requestPermission(activity, permissionCallback);
    }

    void release();

    /** Checks the location permission when the main page starts, asking for it if needed. */
    void checkPermissions(Activity activity, PermissionCallback permissionCallback);

    /** Whether the user has granted location to the app. */
    boolean isLocationAuthorized();

    /** Whether route jumps are reported. */
    boolean isRouterTrackEnabled();

    /** Called on every route before it is handled. */
    void onRoute();
}
