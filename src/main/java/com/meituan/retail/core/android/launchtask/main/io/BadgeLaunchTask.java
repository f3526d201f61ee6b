/*
 * Starts the badge library with a BadgeInfoProvider for per-request values and a BadgeConfig built
 * from the current login state. The config is complete before Badge.init, so the library has the
 * user state, login flag and monitor service from its first call.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.common.badge.Badge;
import com.meituan.android.common.badge.BadgeConfig;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class BadgeLaunchTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getTaskName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        return PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 11341389) ? (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 11341389) : "retail_v_badge";
    }

    @Override
    public void init(@NonNull Application application) {
        Object[] objArr = {application};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 564782)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 564782);
            return;
        }
        // A second redirect guards the setup itself. When it claims the call, init returns without
        // creating the provider or calling Badge.init.
        Object[] objArr2 = {application};
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 11946284)) {
            PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 11946284);
            return;
        }
        // A fresh provider is created on each init, so its OneId cache starts empty.
        BadgeInfoProvider badgeInfoProvider = new BadgeInfoProvider(application);
        BadgeConfig badgeConfig = new BadgeConfig();
        // A logged-out user gets 3 and a logged-in user gets 1. Login state is read again on the
        // next line for loggedIn.
        badgeConfig.userState = !AppInitManager.getInstance().isLoggedIn() ? 3 : 1;
        badgeConfig.loggedIn = AppInitManager.getInstance().isLoggedIn();
        // A monitor service already present on the config is kept; only null is replaced.
        if (badgeConfig.monitorService == null) {
            badgeConfig.monitorService = com.meituan.passport.unlock.UnlockManager.getInstance();
        }
        // Badge.init runs last, after userState, loggedIn and monitorService are set. The provider
        // is passed in to answer the library's later queries.
        Badge.init(application, badgeInfoProvider, badgeConfig);
    }
}
