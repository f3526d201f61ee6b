package com.meituan.android.privacy.interfaces;

/**
 * Where the interfaces layer finds the permission guard that the implementation installed at init.
 */
public final class PrivacyActions {

    private static volatile PrivacyMarker provider;

    private PrivacyActions() {
    }

    public static void setPermissionGuardProvider(PrivacyMarker guardProvider) {
        provider = guardProvider;
    }

    /** The installed guard, null before init. */
    public static IPermissionGuard getPermissionGuard() {
        PrivacyMarker p = provider;
        return p == null ? null : p.getPermissionGuard();
    }
}
