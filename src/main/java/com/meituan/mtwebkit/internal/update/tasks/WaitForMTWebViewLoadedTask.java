/*
 * Looks for a usable package before MTWebView has been initialized, waiting on the cold-update
 * check only when none is found at first. A found package triggers notifyPackageReady and is
 * returned; otherwise the result is null.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import android.content.pm.PackageInfo;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.MTWebViewManager;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;

public class WaitForMTWebViewLoadedTask extends BaseTask {

    @Depend
    private CheckUpdateTask checkUpdateTask;

    @Override
    public Object compute() throws Throwable {
        // An init state other than -1 means MTWebView is already initialized, so the task fails
        // instead of offering a package.
        if (MTWebViewManager.getInitState() != -1) {
            throw new IllegalStateException("MTWebView has been inited");
        }
        PackageInfo packageInfo = MTWebViewConfigManager.getPossiblePackageInfo();
        if (packageInfo == null) {
            // 此处等冷更新task结束后, 再去检查一遍是否有可用冷更新包
            checkUpdateTask.getResult();
            // Checked again because initialization may have happened while this task waited on the
            // update task.
            if (MTWebViewManager.getInitState() != -1) {
                throw new IllegalStateException("MTWebView has been inited");
            }
            packageInfo = MTWebViewConfigManager.getPossiblePackageInfo();
        }
        if (packageInfo != null) {
            MTWebViewManager.notifyPackageReady();
        }
        return packageInfo;
    }
}
