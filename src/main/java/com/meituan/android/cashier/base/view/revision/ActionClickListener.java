/*
 * Routes a click to one of several targets, with the integer kind fixed at construction choosing
 * both the target's type and the handler. Kind 0 dismisses a PopupWindow directly. Kinds 1 to 3
 * pass the target to a static handler on its own class. Any other kind treats the target as a
 * WebViewDialogCloseActivity. The target must match its kind, or the cast in onClick throws
 * ClassCastException; the order-info popup uses kind 0 for its close icon.
 */
package com.meituan.android.cashier.base.view.revision;

import android.view.View;
import android.widget.PopupWindow;

import com.meituan.android.pay.desk.component.fragment.DeskFragment.DeskFragmentCallback;
import com.meituan.android.pay.dialogfragment.password.PasswordDialog;
import com.meituan.android.pay.hellodialog.HelloDialogController;
import com.meituan.android.paycommon.lib.webview.specialcontainer.dialogclose.WebViewDialogCloseActivity;

/**
 * 行为点击事件监听器
 */
public final class ActionClickListener implements View.OnClickListener {

    public final Object target;
    /**
     * Chooses the branch in onClick and so the type that target must have; 0, 1, 2 and 3 have
     * their own cases.
     */
    public final int kind;

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // 根据 kind 分发到对应目标的点击处理
        switch (kind) {
            case 0: {
                PopupWindow dialog = (PopupWindow) target;
                dialog.dismiss();
                break;
            }
            case 1: {
                DeskFragmentCallback.handleClick(((DeskFragmentCallback) target));
                break;
            }
            case 2: {
                PasswordDialog.handlePrimaryClick(((PasswordDialog) target));
                break;
            }
            case 3: {
                HelloDialogController.handleClick(((HelloDialogController) target));
                break;
            }
            // Every kind other than 0 to 3 lands here, so an unexpected kind still casts the
            // target as a WebViewDialogCloseActivity.
            default: {
                WebViewDialogCloseActivity.handleClick(((WebViewDialogCloseActivity) target));
            }
        }
    }
}
