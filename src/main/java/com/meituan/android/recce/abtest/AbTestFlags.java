package com.meituan.android.recce.abtest;

import android.content.Context;

/** Reads the Recce kernel switches that RecceABTestHornManager keeps from its Horn config. */
public final class AbTestFlags {
    private AbTestFlags() {
    }

    /** The offline compatibility checks are on unless the config turned them off. */
    public static boolean isEnabled(Context context) {
        return RecceABTestHornManager.checkRecceOfflineCompatible(context);
    }

    /** The host runs on the UI thread unless the config lists this bundle as a non-UI-thread one. */
    public static boolean isHostOnUIThread(String bundleName) {
        RecceABTestHornBean bean = RecceABTestHornManager.getRecceABTestHornBean();
        if (bean == null || bean.getNonUiThreadBundles() == null) {
            return RecceABTestHornBean.DEFAULT_HOST_UI_THREAD;
        }
        return !bean.getNonUiThreadBundles().contains(bundleName);
    }
}
