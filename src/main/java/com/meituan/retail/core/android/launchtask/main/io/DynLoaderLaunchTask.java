/*
 * Runs as a main Aurora task named dynloader_creator_task_name. The login flag reaches DynLoader
 * before init, and start is called only after init has received the application context and a
 * DynLoaderUserProvider. That provider later supplies the user id.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.loader.DynLoader;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the dynamic loader with the login state, a user provider and then starts it, in that order.
 */
public final class DynLoaderLaunchTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getTaskName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        return PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6888432) ? (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6888432) : "dynloader_creator_task_name";
    }

    @Override
    public void init(@NonNull Application application) {
        Object[] objArr = {application};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 500380)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 500380);
            return;
        }
        // The login state is a snapshot taken once here, and this task passes no later changes to
        // DynLoader.
        DynLoader.setLoggedIn(AppInitManager.getInstance().isLoggedIn());
        // DynLoader gets the application context, while the provider keeps the Application itself
        // for its UserCenter lookup.
        DynLoader.init(application.getApplicationContext(), new DynLoaderUserProvider(application));
        DynLoader.start();
    }

    @Override
    public List<String> getBeforeTaskNames() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2336426)) {
            return (List) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2336426);
        }
        // A new one-element list naming retail_v_DDD is built on each call, unless a redirect
        // supplies a different list instead.
        ArrayList taskNames = new ArrayList(1);
        taskNames.add("retail_v_DDD");
        return taskNames;
    }
}
