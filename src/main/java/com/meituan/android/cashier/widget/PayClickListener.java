/*
 * Uses the same dispatch scheme as the dialog listener, but for pay clicks: the int given at
 * construction selects one of four static handlePayClick methods, and target is cast to that
 * method's parameter type and passed to it.
 */
package com.meituan.android.cashier.widget;

import android.view.View;

import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.fragment.PaymentFragment;
import com.meituan.passport.LoginActivity;

public final class PayClickListener implements View.OnClickListener {
    public final int callbackType;
    public final Object target;

    public PayClickListener(Object obj, int i) {
        this.callbackType = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.callbackType) {
            case 0:
                CashierWidget.handlePayClick((CashierWidget) this.target);
                return;
            case 1:
                PayActivity.handlePayClick((PayActivity) this.target);
                return;
            case 2:
                PaymentFragment.handlePayClick((PaymentFragment) this.target);
                return;
            // Any callbackType outside 0 to 2, negatives included, ends here and needs a
            // LoginPanel target.
            default:
                LoginActivity.LoginPanel.handlePayClick((LoginActivity.LoginPanel) this.target);
                return;
        }
    }
}
