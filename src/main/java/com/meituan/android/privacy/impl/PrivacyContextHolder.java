package com.meituan.android.privacy.impl;

import android.content.Context;

import com.meituan.android.privacy.interfaces.PermissionGuard;

/** The app context the privacy guard works with (the one the guard keeps). */
public final class PrivacyContextHolder {
    private PrivacyContextHolder() {
    }

    public static Context getContext() {
        return PermissionGuard.InstanceHolder.instance.getContext(null);
    }
}
