/*
 * Dispatches a View click by selector. Selector 0 sends the cashier activity a back press, 1 and 2
 * call the dialog and login fragments' click handlers, and any other value goes to TextButton with
 * the clicked view. The target must be the class its selector expects, or the cast throws.
 */
package com.meituan.android.cashier.activity;

import android.view.View;

import com.meituan.passport.login.fragment.MobileIndexFragment;
import com.meituan.passport.view.TextButton;

public final class SwitchClickListener implements View.OnClickListener {

    // selects which target's action onClick runs
    public final int selector;

    public final Object target;

    public SwitchClickListener(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
        case 0:
        ((MTCashierActivity) target).onBackPressed();
        return;
        case 1:
        com.meituan.android.pay.dialogfragment.PayDialogFragment.onViewClicked((com.meituan.android.pay.dialogfragment.PayDialogFragment) target);
        return;
        case 2:
        MobileIndexFragment.onViewClicked((MobileIndexFragment) target);
        return;
        default:
        TextButton.onViewClicked((TextButton) target, view);
        return;
        
        }
    }
}
