/*
 * The callback the RETShowPrivacyPolicy receiver passes to showPolicyDialog. onAgree does nothing,
 * while onDisagree relaunches the app's launch activity in a fresh task and then ends the app's
 * processes. killProcess kills each other running process whose name contains the package name,
 * then kills its own process and exits.
 */
package com.meituan.retail.common.android.privacydlg;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * 通过RETShowPrivacyPolicy广播弹出隐私政策弹窗时使用的回调，
 * onDisagree中重启应用并结束本应用的所有进程
 */
public final class RestartAppCallback implements PrivacyPolicyCallback {
    @Override
    public void onAgree() {

    }

    @Override
    public void onDisagree() {
        ChangeQuickRedirect changeQuickRedirect = PrivacyDlgHelper.changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 4438143)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 4438143);
            return;
        }
        LogUtils3.logInfoTagged("PrivacyDlgHelper", PrivacyDlgHelper.FLAG_SCN, "restartApp");
        Context context = PageRenderUtils.getAppContext();
        // The launch intent may be null, for example when the package has no launcher activity;
        // then nothing is restarted and no process is killed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // makeRestartActivityTask starts the launch activity as the root of a new, cleared
            // task; the start request is sent before any process is killed.
            context.startActivity(Intent.makeRestartActivityTask(intent.getComponent()));
            killProcess();
        }
    }

    private void killProcess() {
        ChangeQuickRedirect changeQuickRedirect = PrivacyDlgHelper.changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 1262357)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 1262357);
            return;
        }
        LogUtils3.logInfoTagged("PrivacyDlgHelper", PrivacyDlgHelper.FLAG_SCN, "killProcess");
        ActivityManager am = (ActivityManager) PageRenderUtils.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps != null) {
                for (ActivityManager.RunningAppProcessInfo app : runningApps) {
                    // Skips its own pid so the loop finishes. Matching with contains also covers
                    // secondary process names that extend the package name, such as
                    // "package:remote".
                    if (app.pid != android.os.Process.myPid() && app.processName.contains(PageRenderUtils.getAppContext().getPackageName())) {
                        android.os.Process.killProcess(app.pid);
                    }
                }
            }
        }
        // The process kills itself only after the others; System.exit runs if killProcess returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
