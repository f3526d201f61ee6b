/*
 * Turns the share library's single result callback into two abstract hooks for subclasses: a
 * completed share passes the share type's ordinal to onShareComplete, and a cancelled or failed
 * share goes to onShareError with a fixed code and message.
 */
package com.meituan.retail.elephant.web;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;

public abstract class BaseShareListener implements OnShareListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override // com.sankuai.android.share.interfaces.OnShareListener
    public final void onShareResult(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus) {
        Object[] objArr = {shareType, shareStatus};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 90210)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 90210);
            return;
        }
        // The number handed to onShareComplete depends on the declaration order of
        // IShareBase.ShareType, so reordering that enum changes what subclasses receive.
        int i = shareType.ordinal();
        if (shareStatus == OnShareListener.ShareStatus.COMPLETE) {
            onShareComplete(i);
        } else if (shareStatus == OnShareListener.ShareStatus.CANCEL) {
            // Cancel reports code 0 and failure reports -300; any other status reaches neither
            // hook.
            onShareError(0, "share cancel");
        } else if (shareStatus == OnShareListener.ShareStatus.FAILED) {
            onShareError(-300, "share failed");
        }
    }

    public abstract void onShareComplete(int i);

    public abstract void onShareError(int errorCode, String errorMsg);
}
