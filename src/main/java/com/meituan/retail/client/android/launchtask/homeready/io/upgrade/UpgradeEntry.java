/*
 * Hands out upgrade handlers and makes sure the upgrade SDK is initialized first, so
 * UpgradeManager is configured before the returned checker uses it.
 */
package com.meituan.retail.client.android.launchtask.homeready.io.upgrade;

import android.app.Activity;

import com.meituan.retail.common.android.update.UpdateCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class UpgradeEntry {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The activity doubles as the Context for init when the launch task has not run yet; once init
     * is done, later calls go straight to creating the handler.
     */
    public UpdateCallback obtainUpgradeHandler(Activity activity, int fromType) {
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(fromType)}, this, changeQuickRedirect, 10104051)) {
            return (UpdateCallback) PatchProxy.accessDispatch(new Object[]{activity, new Integer(fromType)}, this, changeQuickRedirect, 10104051);
        }
        // 检查Upgrade是否被主动初始化过，若未执行则立即执行
        UpgradeLaunchTask.initUpgradeSdk(activity);
        // 获取升级处理器实例
        return UpgradeDialogProvider.createHandler(activity, fromType);
    }
}
