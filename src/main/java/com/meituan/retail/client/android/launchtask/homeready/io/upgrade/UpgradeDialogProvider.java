/*
 * Static factory that turns an activity and a request source into an UpdateCallback, normally a
 * new UpgradeChecker.
 */
package com.meituan.retail.client.android.launchtask.homeready.io.upgrade;

import android.app.Activity;

import com.meituan.retail.common.android.update.UpdateCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Upgrade 对话框提供器，提供对外使用的能力
 */
public final class UpgradeDialogProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 创建对外的对话框实例
     *
     * @param activity {@link Activity}
     * @param fromType 更新请求来源
     * @return 升级处理器
     */
    public static UpdateCallback createHandler(Activity activity, int fromType) {
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(fromType)}, null, changeQuickRedirect, 5459823)) {
            return (UpdateCallback) PatchProxy.accessDispatch(new Object[]{activity, new Integer(fromType)}, null, changeQuickRedirect, 5459823);
        } else {
            // Every call creates a new checker, which subscribes fresh MSI listeners when the
            // router is enabled and sets itself as the manager's dialog listener.
            return new UpgradeChecker(activity, fromType);
        }
    }
}
