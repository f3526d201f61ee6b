/*
 * Bridges three callback interfaces to one stored target, casting it in each method. The dialog
 * button dispatches on the type code, an item click goes to the cashier fragment's payment
 * handler, and the container check tests the target as a URL string. Only the methods that match
 * the target's real type can run; the others throw ClassCastException from their cast.
 */
package com.meituan.android.cashier.fragment;

import android.app.Dialog;

import com.meituan.android.cashier.oneclick.fragment.OneClickPayFragment;
import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.listener.ContainerListener;
import com.meituan.android.pay.desk.payment.view.PaymentItemView;
import com.meituan.android.pay.process.ntv.sign.SignPayCenter;
import com.meituan.android.paybase.dialog.BasePayDialog;

public final class DialogClickHandler implements PaymentItemView.Callback, BasePayDialog.OnButtonClickListener, NeoCompatDelegate.ListenerCondition {
    // Selects the dialog action: 1 for the one-click pay fragment, otherwise the sign flow
    public final int type;
    public final Object target;

    /**
     * The type code is read only by onClickButton; the other two methods ignore it.
     */
    public DialogClickHandler(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // com.meituan.android.paybase.dialog.BasePayDialog.OnButtonClickListener
    public final void onClickButton(Dialog dialog) {
        switch (this.type) {
            case 1:
                OneClickPayFragment.handleDialogConfirm((OneClickPayFragment) this.target);
                return;
            default:
                SignPayCenter.onDialogButtonClick((SignPayCenter) this.target, dialog);
                return;
        }
    }

    @Override // com.meituan.android.pay.desk.payment.view.PaymentItemView.Callback
    public final void onItemClick() {
        CashierFragment.handlePaymentItemClick((CashierFragment) this.target);
    }

    @Override // com.meituan.android.neohybrid.core.NeoCompatDelegate.ListenerCondition
    public final boolean matches(ContainerListener containerListener) {
        // Returns true when isValidUrl accepts the stored URL string for the given container
        // listener.
        return NeoCompatDelegate.isValidUrl((String) this.target, containerListener);
    }
}
