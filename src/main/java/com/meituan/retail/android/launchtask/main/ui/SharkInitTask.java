/*
 * Startup task that initializes the app's network layer with the platform type and distribution
 * channel. Like the other tasks, it first checks whether the patch proxy supports the call and, if
 * so, skips its own body.
 */
package com.meituan.retail.android.launchtask.main.ui;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.common.android.init.network.NetworkInitializer;
import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Shark 初始化任务
 */
public final class SharkInitTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final String getName() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 11987421)) {
            return (String) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 11987421);
        }
        return "retail_v_shark";
    }

    @Override
    public int getPriority() {
        // Priority 10, compared with 5 for ImInitTask.
        return 10;
    }

    /**
     * Shark初始化
     *
     * @param application Application's Context
     */
    @Override
    public void init(@NonNull Application application) {
        Object[] args = {application};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 705339)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 705339);
            return;
        }
        // Platform type and channel are read at init time, not stored earlier, so the init manager
        // must already answer getPlatformType when this task runs.
        NetworkInitializer.init(application, AppInitManager.getInstance().getPlatformType(), AppInfoUtils.getChannel());
    }

}
