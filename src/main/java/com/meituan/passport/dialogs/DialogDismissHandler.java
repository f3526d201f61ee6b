/*
 * Dismiss listener that picks its action by kind. Kind 0 treats target as a BottomDialogFragment
 * and starts its exit animation instead of closing at once. Any other kind treats target as a
 * PrivacyPolicyCallback and passes it, with the dialog, to PrivacyDlgHelper.onAgree.
 */
package com.meituan.passport.dialogs;

import android.content.DialogInterface;

public final class DialogDismissHandler implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                BottomDialogFragment bottomDialogFragment = (BottomDialogFragment) this.target;
                int i = BottomDialogFragment.DEFAULT_ORIGIN;
                bottomDialogFragment.startDismissAnimation();
                return;
            default:
                com.meituan.retail.common.android.privacydlg.PrivacyDlgHelper.onAgree((com.meituan.retail.common.android.privacydlg.PrivacyPolicyCallback) this.target, dialogInterface);
                return;
        }
    }

    /**
     * The target's type must match kind, or the cast in onDismiss throws ClassCastException.
     */
    public DialogDismissHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
