/*
 * Forwards two callbacks to the stored fragment: a link click goes to a passport fragment with a
 * string extra, and new pay labels go to a cashier fragment with the pay amount as extra. When
 * labels arrive, they are applied to the selected payment and the pay view is redrawn.
 * Installments are then refreshed when the amount check asks for it.
 */
package com.meituan.android.cashier.fragment;

import androidx.fragment.app.Fragment;

import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.pay.desk.component.fragment.PayLabelListener;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.LinkTouchMovement;
import com.sankuai.meituan.router.DiscountCashierUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class FragmentCallback implements PayLabelListener, LinkTouchMovement.OnLinkClickListener {
    public final Fragment fragment;
    public final Object extra;

    public FragmentCallback(Fragment fragment, Object extra) {
        this.fragment = fragment;
        this.extra = extra;
    }

    @Override // com.meituan.passport.LinkTouchMovement.OnLinkClickListener
    public final void onLinkClicked() {
        BasePassportFragment.handleLinkClick((BasePassportFragment) this.fragment, (String) this.extra);
    }

    @Override // com.meituan.android.pay.desk.component.fragment.PayLabelListener
    public final void onPayLabels(ArrayList payLabels) {
        CashierFragment cashierFragment = (CashierFragment) this.fragment;
        BigDecimal payMoney = (BigDecimal) this.extra;
        // Labels are applied before the redraw and before calculateAmount, so both see the new
        // label checks.
        DiscountCashierUtils.updateCombineLabelChecks(cashierFragment.selectedPayment, payLabels);
        cashierFragment.refreshPayView();
        BigDecimal calculatedAmount = null;
        // Only credit pay and installment co-branded cards get a recalculated amount. For other
        // payments, null goes to isRefreshPeriod together with the amount captured at
        // construction.
        if (PayUtils.isCreditPay(cashierFragment.selectedPayment.getPayType()) || androidx.core.math.CommonUtils.isInstallmentedCoBrandedCard(cashierFragment.selectedPayment)) {
            calculatedAmount = cashierFragment.calculateAmount(cashierFragment.selectedPayment, false);
        }
        if (androidx.core.math.CommonUtils.isRefreshPeriod(cashierFragment.selectedPayment, payMoney, calculatedAmount)) {
            cashierFragment.refreshInstallment(cashierFragment.getRefreshParams());
        }
    }
}
