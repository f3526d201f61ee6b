/*
 * On dismissal, dismisses the dialog interface, logs with the refuse tag, and notifies the
 * callback given at construction; showPolicyDialog installs it as PrivacyPolicyDialog's dismiss
 * listener.
 */
package com.meituan.retail.common.android.privacydlg;

import android.content.DialogInterface;

import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 首页隐私政策弹窗PrivacyPolicyDialog的dismiss监听，
 * 作为私政弹窗的拒绝监听
 */
public final class RefuseDismissListener implements DialogInterface.OnDismissListener {
    /**
     * The callback may be null; onDismiss then only dismisses and logs.
     */
    private final PrivacyPolicyCallback callback;

    public RefuseDismissListener(PrivacyPolicyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Uses PrivacyDlgHelper's redirect field for its patch check.
        ChangeQuickRedirect changeQuickRedirect = PrivacyDlgHelper.changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{callback, dialogInterface}, null, changeQuickRedirect, 7329703)) {
            PatchProxy.accessDispatch(new Object[]{callback, dialogInterface}, null, changeQuickRedirect, 7329703);
            return;
        }
        dialogInterface.dismiss();
        LogUtils3.logInfoTagged("PrivacyDlgHelper", PrivacyDlgHelper.FLAG_SCN, "onRefuse");
        if (callback != null) {
            callback.onAgree();
        }
    }
}
