package com.meituan.android.privacy.interfaces;

import com.meituan.android.paykeqing.core.action.PollingSubscriber;
import com.meituan.android.paykeqing.horn.KQHornManager;

import rx.functions.Action1;

/**
 * Where the interfaces layer finds the permission guard that the implementation installed at init;
 * and keqing's polling tick (pollTick), which the shrinker placed here.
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

    /** Keqing's polling tick: each tick visits every polling project with the tick count. */
    public static final Action1<Long> pollTick =
            times -> KQHornManager.forEachPollingProject(new PollingSubscriber(times));
}
