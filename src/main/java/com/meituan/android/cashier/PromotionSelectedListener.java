/*
 * Pairs a target with a data object for two callbacks. When a task-queue task finishes, target is
 * the native cashier adapter and data a Promotion. The fragment found under the adapter's fragment
 * tag is removed immediately, then the promotion is applied to the cashier view if there is one. A
 * dialog button click instead forwards a RetainWindow to the detainment handler.
 */
package com.meituan.android.cashier;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.android.cashier.common.CashierView;
import com.meituan.android.cashier.model.bean.RetainWindow;
import com.meituan.android.cashier.newrouter.detainment.DetainmentDialogHandler;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.TaskQueue;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;

public final class PromotionSelectedListener implements TaskQueue.Task, BasePayDialog.OnButtonClickListener {
    public final Object target;
    public final Object data;

    public PromotionSelectedListener(Object target, Object data) {
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onFinish(boolean alive) {
        NativeStandardCashierAdapter adapter = (NativeStandardCashierAdapter) this.target;
        Promotion promotion = (Promotion) this.data;
        Fragment fragment = adapter.activity.getSupportFragmentManager().findFragmentByTag(adapter.fragmentTag);
        if (fragment != null) {
            FragmentTransaction transaction = adapter.activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            // Commits synchronously and tolerates saved state, so the fragment is gone before
            // applyPromotion runs, even after the activity has saved its state.
            transaction.commitNowAllowingStateLoss();
        }
        CashierView cashierView = adapter.cashierView;
        if (cashierView != null) {
            cashierView.applyPromotion(promotion);
        }
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        DetainmentDialogHandler.handleRetainAction((DetainmentDialogHandler) target, (RetainWindow) data);
    }
}
