/*
 * Anchor startup task that brings up the privacy layer. It initializes the permission guard with
 * the app logo provider and builds a privacy monitor whose items are chosen by the monitor's own
 * flags. It then registers foreground and background tracking and initializes device info. The
 * monitor is handed to ErrorCodeChecker only when its item list is non-empty, and each method
 * first defers to the patch proxy when the proxy reports support.
 */
package com.meituan.retail.android.launchtask.main.ui;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PrivacyInitTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public String getName() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 8558600)) {
            return (String) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 8558600);
        }
        return "retail_v_privacy";
    }

    @Override
    public void init(@NonNull final Application application) {
        Object[] args = {application};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 2023651)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 2023651);
            return;
        }
        // 初始化隐私库
        com.meituan.android.privacy.impl.permission.PermissionGuardInit.init(application, new AppLogoProvider(application));
        // 按开关注册隐私监控项，有监控项时交给线程工具使用
        com.meituan.android.privacy.impl.monitor.PrivacyMonitor monitor = new com.meituan.android.privacy.impl.monitor.PrivacyMonitor();
        // Each set flag adds one item, built around the monitor itself.
        if (monitor.logCalls) {
            monitor.addItem(new com.meituan.android.privacy.impl.monitor.CallLogItem(monitor));
        }
        if (monitor.logBackgroundCalls) {
            monitor.addItem(new com.meituan.android.privacy.impl.monitor.BackgroundCallItem(monitor));
        }
        // An empty monitor is not published, so ErrorCodeChecker's field keeps whatever it held
        // before.
        if (!monitor.items.isEmpty()) {
            com.meituan.android.mrn.utils.thread.ErrorCodeChecker.privacyMonitor = monitor;
        }
        ActivityTracker.getInstance().register(new PrivacyLifecycleCallback());
        AppUtil.initDeviceInfo(application.getApplicationContext());
    }
}
