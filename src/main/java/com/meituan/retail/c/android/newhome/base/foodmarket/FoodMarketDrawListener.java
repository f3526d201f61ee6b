/*
 * Notices the first frame drawn by FoodMarketActivity's decor view. Each onDraw posts a task
 * through the activity's main handler, and the static onFirstFrameDrawn detaches the listener,
 * calls Logger.finish and, in perf test mode, ends the cold-start trace that onCreate marked.
 */
package com.meituan.retail.c.android.newhome.base.foodmarket;

import android.view.ViewTreeObserver;

import com.meituan.retail.c.android.AppConfig;
import com.meituan.retail.c.android.base.monitor.PerfMonitor;
import com.meituan.retail.c.android.utils.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FoodMarketDrawListener implements ViewTreeObserver.OnDrawListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The activity whose decor view holds this listener and whose main handler runs the posted
     * task.
     */
    public final FoodMarketActivity activity;

    public FoodMarketDrawListener(FoodMarketActivity foodMarketActivity) {
        this.activity = foodMarketActivity;
    }

    @Override
    public void onDraw() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "cab9dd301b6175e27e08a1823fbb513e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "cab9dd301b6175e27e08a1823fbb513e");
            return;
        }
        FoodMarketActivity.getMainHandler(this.activity).postAtFrontOfQueue(FirstDrawTaskFactory.create(this));
    }

    public static void onFirstFrameDrawn(FoodMarketDrawListener foodMarketDrawListener) {
        Object[] objArr = {foodMarketDrawListener};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, true, "07e3ffcb25688f11f7609022400f6899", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, true, "07e3ffcb25688f11f7609022400f6899");
            return;
        }
        foodMarketDrawListener.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(foodMarketDrawListener);
        Logger.finish();
        if (AppConfig.isPerfTestMode()) {
            PerfMonitor.end("maicai_cold_start");
        }
    }
}
