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

    void release();
}
