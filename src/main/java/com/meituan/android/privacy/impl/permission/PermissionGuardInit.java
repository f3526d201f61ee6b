/*
 * Sets up the permission guard once per process. It stores the config, preloads config storage,
 * installs DefaultPermissionGuard as the provider and the config resolver, and registers lifecycle
 * tracking. It then initialises the default guard, gives the error checker a history recorder, and
 * ensures the rationale proxy activity exists.
 */
package com.meituan.android.privacy.impl.permission;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.InitConfig;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.PrivacyActions;
import com.meituan.android.privacy.interfaces.PrivacyMarker;
import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;

public final class PermissionGuardInit{

    public static boolean initialized=false;
    public static void init(Application app,InitConfig config){
        // Later calls return at once; because the flag is set only after every step, a call that
        // throws midway leaves a following call free to redo all steps.
        if(initialized)return;
        PermissionGuard pg = PermissionGuard.PermissionGuardHolder.INSTANCE;
        pg.setInitConfig(config);
        com.meituan.android.privacy.impl.config.ConfigStorage.getInstance(app).preload();
        PrivacyActions.setPermissionGuardProvider(new PrivacyMarker(){
            @NonNull
            @Override
            public final IPermissionGuard getPermissionGuard(){
                return DefaultPermissionGuard.getInstance();
            }
        });//这里写死了impl实现
        com.meituan.android.privacy.interfaces.config.ConfigCenter.resolver = com.meituan.android.privacy.impl.config.ConfigResolver.Holder.INSTANCE;
        // Registering with the app here is what later keeps the guard's task-top activity current.
        ActivityTrackerManager.getInstance().register(app);
        DefaultPermissionGuard.getInstance().init(app);

        ErrorCodeChecker.historyRecorder = com.meituan.android.privacy.histories.HistoryRecorder.getInstance(pg.getContext(app));
        // The proxy activity the rationale checks ask (Sys.shouldShowRationale answers false without it).
        pg.getSys().ensureFakeActivity();

        initialized = true;
    }
}
