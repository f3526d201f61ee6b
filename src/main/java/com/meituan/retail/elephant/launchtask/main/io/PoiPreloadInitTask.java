/*
 * Launch task that preloads the current store (POI) during start-up. init places the request
 * between the poi_store_begin and poi_store_end performance marks. requestPoiPreload asks
 * PoiManager for a checked POI request tagged FROM_INIT_APP, and PoiPreloadCallback only logs the
 * result.
 */
package com.meituan.retail.elephant.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.android.poi.PoiManager;
import com.meituan.retail.common.android.utils.LogUtils2;
import com.meituan.retail.elephant.aurora.AsyncRetailTask;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PoiPreloadInitTask extends AsyncRetailTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PoiPreloadInitTask() {
        // The redirect check receives a one-element argument array holding the byte 1. Whether or
        // not a redirect is dispatched, construction then completes normally.
        Object[] args = {new Byte((byte) 1)};
        ChangeQuickRedirect changeQuickRedirect = PoiPreloadInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 10454322)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 10454322);
        }
    }

    @Override
    public final String getTaskName() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiPreloadInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 8101594)) {
            return (String) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 8101594);
        }
        return "retail_v_store";
    }

    @Override
    public final void init(@NonNull Application application) {
        Object[] args = {application};
        ChangeQuickRedirect changeQuickRedirect = PoiPreloadInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 4278525)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 4278525);
            return;
        }
        AppInitManager.getEnvironment().markPerformance("poi_store_begin");
        // The end mark is taken as soon as requestPoiWithCheck returns, so the span between the
        // two marks covers only that call. The result itself arrives through PoiPreloadCallback.
        requestPoiPreload();
        AppInitManager.getEnvironment().markPerformance("poi_store_end");
    }

    private void requestPoiPreload() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiPreloadInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 4445873)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 4445873);
            return;
        }
        LogUtils2.logPoiStore("requestPoiPreload");
        // A new PoiPreloadCallback is created for each preload, and it carries no state back to
        // this task.
        PoiManager.getInstance().requestPoiWithCheck(null, "FROM_INIT_APP", false, new PoiPreloadCallback());
    }
}
