/*
 * Launch task that runs MonitorInitializer.init when its init is called, under the task name
 * retail_v_business_monitor. Both methods consult PatchProxy first. A supported redirect returns
 * the dispatched name, or ends init without initialising monitoring.
 */
package com.meituan.retail.elephant.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.base.monitor.MonitorInitializer;
import com.meituan.retail.elephant.aurora.AsyncRetailTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 业务监控初始化
 */
public final class BusinessMonitorInitTask extends AsyncRetailTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final String getTaskName() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = BusinessMonitorInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 11835312)) {
            return (String) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 11835312);
        }
        return "retail_v_business_monitor";
    }

    @Override
    public final void init(@NonNull Application application) {
        Object[] args = {application};
        ChangeQuickRedirect changeQuickRedirect = BusinessMonitorInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 15052)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 15052);
            return;
        }
        // The application argument is used only for the redirect check, because
        // MonitorInitializer.init takes no arguments.
        MonitorInitializer.init();
    }
}
