/*
 * Triggers a refresh of AB experiment data by looking up the strategy held by AppInitManager and
 * calling its loadABTestData with the given context.
 */
package com.meituan.retail.c.android.model.abtest;

import android.content.Context;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * AB实验管理类
 */
public final class AbTestManager {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void refreshABTestStrategy(final Context context) {

        // When a hot patch is registered for this method id, the patch runs with the same
        // arguments and the lookup below is skipped.
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 15086881)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 15086881);
            return;
        }
        AbTestStrategy abTestStrategy = AppInitManager.getInstance().getAbTest();
        // With no strategy registered, the refresh does nothing and reports nothing.
        if (abTestStrategy != null)
            abTestStrategy.loadABTestData(context);
    }
}
