/*
 * Shows a toast saying the app store could not be opened, so no rating can be left.
 * MarketCommentAction posts the shared INSTANCE with a delay when opening the store fails.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import com.meituan.retail.core.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class AppStoreFailToast implements Runnable {
    public static final AppStoreFailToast INSTANCE = new AppStoreFailToast();

    @Override
    public final void run() {
        Object[] objArr = {};
        // The patch lookup goes through MarketCommentAction's hook field, since this runnable has
        // none of its own.
        ChangeQuickRedirect changeQuickRedirect2 = MarketCommentAction.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 8453043)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 8453043);
        } else {
            ToastUtils2.showToastText("未成功调起应用商店，暂时无法评价");
        }
    }
}
