/*
 * Launch task that prepares A/B testing. It refreshes the local strategy, then reports the device
 * uuid and the located city id to the A/B test service. getTaskName and init each hand the call to
 * PatchProxy.accessDispatch when a redirect is supported. getPriority returns a fixed -1 and is
 * the only method here without that check.
 */
package com.meituan.retail.elephant.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.model.abtest.AbTestManager;
import com.meituan.retail.elephant.aurora.AsyncRetailTask;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.abtestv2.ABTestFactory;
import com.sankuai.meituan.abtestv2.ABTestManager;
import com.sankuai.meituan.abtestv2.ABTestService2;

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
        // Returned unconditionally, with no redirect check.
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
        // Strategy refresh runs first, then the service from ABTestFactory gets the uuid and
        // located city id. The cast to ABTestManager throws ClassCastException for any other
        // implementation.
        AbTestManager.refreshABTestStrategy(application);
        ABTestService2 abTestService2 = ABTestFactory.getInstance(application);
        String commonUuid = UuidProvider.getUuid();
        // String.valueOf turns whatever getLocateCityId returns into text before the report; for
        // example, a city id of 10 is sent as "10".
        String cityId = String.valueOf(AppInitManager.getEnvironment().getLocateCityId());
        ((ABTestManager) abTestService2).sendReport(commonUuid, cityId);
    }
}
