/*
 * Routes one View click to one of six handlers chosen by the selector given at construction,
 * casting target to the class that handler needs. Selector 0 handles a tap on the cashier
 * activity's translucent area: it reports a statistics event and then cancels. Values 1 to 4 go to
 * dialog, login and button handlers, and any other value dismisses a permission dialog.
 */
package com.meituan.android.cashier.activity;

import android.view.View;

import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.android.cashier.dialogfragment.CashierDialogFragment;
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment;
import com.meituan.passport.view.PassportButton;
import com.sankuai.android.share.common.PermissionDialogFragment;

/**
 * 点击事件多路分发
 */
public final class MultiActionClickListener implements View.OnClickListener {

    public final int selector;

    public final Object target;

    public MultiActionClickListener(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {

        switch (selector) {
            case 0:
            {
                MTCashierActivity activity = (MTCashierActivity) target;
                // When isActivityAvailable returns false the click does nothing, so neither the
                // event nor handleCancel runs.
                if (activity.isActivityAvailable(activity)) {
                    ParamStore params = ParamStore.newHashMap();
                    params.putValue("activity", "MTCashierActivity");
                    CashierStatistics.reportEvent("b_pay_click_translucent_to_cancel_sc",
                            params.putToMap("lastResumedFeature", activity.getLastResumedFeature()), activity.getUniqueId());
                    activity.handleCancel();
                }
                return;
            }
            case 1:
            CashierDialogFragment.ContentDialog.onViewClicked((CashierDialogFragment.ContentDialog) target);
            return;
            case 2:
            com.meituan.android.cashier.oneclick.dialog.OneClickPayDialog.onViewClicked((com.meituan.android.cashier.oneclick.dialog.OneClickPayDialog) target);
            return;
            case 3:
            DynamicAccountLoginFragment.onViewClicked((DynamicAccountLoginFragment) target);
            return;
            case 4:
            PassportButton.onViewClicked((PassportButton) target, view);
            return;
            default:
            PermissionDialogFragment.dismissWithClose((PermissionDialogFragment) target);
            
        }
    }
}
