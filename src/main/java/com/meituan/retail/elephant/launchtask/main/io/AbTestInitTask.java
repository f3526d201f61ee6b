package com.meituan.retail.elephant.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.model.abtest.AbTestManager;
import com.meituan.retail.elephant.aurora.AsyncRetailTask;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.abtestv2.b_2;
import com.sankuai.meituan.abtestv2.c_2;
import com.sankuai.meituan.abtestv2.j;

/**
 * AB实验
 */
public final class AbTestInitTask extends AsyncRetailTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final String getTaskName() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = AbTestInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 9202585)) {
            return (String) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 9202585);
        }
        return "retail_v_abtest";
    }

    @Override
    public final int getPriority() {
        // Priority -1, the same value KnbCommonInitTask and LogConfigInitTask return.
        return -1;
    }

    @Override
    public final void init(@NonNull Application application) {
        Object[] args = {application};
        ChangeQuickRedirect changeQuickRedirect = AbTestInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 388575)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 388575);
            return;
        }
        // Strategy refresh runs first, then the service from j.a gets the uuid and located city
        // id. The cast to b_2 throws ClassCastException for any other implementation.
        AbTestManager.refreshABTestStrategy(application);
        c_2 abTestService2 = j.a(application);
        String commonUuid = UuidProvider.getUuid();
        // The city id is passed as its decimal string, e.g. 10 becomes "10".
        String cityId = String.valueOf(AppInitManager.getEnvironment().getLocateCityId());
        ((b_2) abTestService2).j(commonUuid, cityId);
    }
}
