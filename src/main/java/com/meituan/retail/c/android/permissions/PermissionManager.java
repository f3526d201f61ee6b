package com.meituan.retail.c.android.permissions;

import android.app.Activity;

import rx.Observable;

/** Asks for runtime permissions from an activity; the answer comes as an Observable. */
public class PermissionManager {
    private final Activity activity;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public Observable<PermissionResult> request(String permission) {
        return new PermissionRequest(activity).request(permission);
    }

    /** The answer for the permission, under the name the settings page asks with. */
    public Observable<PermissionResult> requestEach(String permission) {
        return request(permission);
    }
}
