package com.meituan.android.privacy.interfaces;

import androidx.annotation.NonNull;

/**
 * Supplies the permission guard implementation (installed with PrivacyActions).
 */
public interface PrivacyMarker {

    @NonNull
    IPermissionGuard getPermissionGuard();
}
