/*
 * Forwards two callbacks. A dialog button continues the sign flow of a SignPayCenter target, using
 * a BankInfo argument. A promotion refresh updates a cashier fragment that holds the pay amount as
 * its argument. On refresh it records the flag, recalculates the amount, pushes new installment
 * data to the repository when the refresh period test passes, and always redraws the pay view.
 */
package com.meituan.android.cashier.fragment;

import android.app.Dialog;

import com.meituan.android.cashier.retrofit.CashierParamsUtils;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.common.promotion.bean.PromotionRefreshment;
import com.meituan.android.pay.desk.component.fragment.PromotionRefreshListener;
import com.meituan.android.pay.desk.pack.PayDeskRepository;
import com.meituan.android.pay.desk.payment.bean.standarddesk.RefreshInstallment;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.process.ntv.sign.SignPayCenter;
import com.meituan.android.paybase.dialog.BasePayDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class RefreshCallback implements PromotionRefreshListener, BasePayDialog.OnButtonClickListener {
    public final Object target;
    public final Object argument;

    public RefreshCallback(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override // com.meituan.android.paybase.dialog.BasePayDialog.OnButtonClickListener
    public final void onClickButton(Dialog dialog) {
        SignPayCenter.continueSignFlow((SignPayCenter) this.target, (BankInfo) this.argument, dialog);
    }

    @Override // com.meituan.android.pay.desk.component.fragment.PromotionRefreshListener
    public final void onRefresh(PromotionRefreshment promotionRefreshment, ArrayList arrayList, boolean refreshed) {
        CashierFragment cashierFragment = (CashierFragment) this.target;
        BigDecimal payMoney = (BigDecimal) this.argument;
        cashierFragment.refreshFlag = refreshed;
        // Unlike the pay label callback, this always recalculates the amount, with true as the
        // flag.
        BigDecimal amount = cashierFragment.calculateAmount(cashierFragment.selectedPayment, true);
        if (promotionRefreshment != null) {
            PaymentData paymentData = cashierFragment.selectedPayment;
            // Installment data is rebuilt only for MTPayment selections that pass isRefreshPeriod
            // against the amount captured at construction. A null refreshment skips this step
            // entirely.
            if ((paymentData instanceof MTPayment) && androidx.core.math.CommonUtils.isRefreshPeriod(paymentData, payMoney, amount)) {
                PaymentData selectedPayment = cashierFragment.selectedPayment;
                RefreshInstallment refreshInstallment = new RefreshInstallment();
                refreshInstallment.setPayType(promotionRefreshment.getPayType());
                refreshInstallment.setIsSupportInstallment(promotionRefreshment.getIsSupportInstallment());
                refreshInstallment.setUnsupportedInstallmentReason(promotionRefreshment.getUnsupportedInstallmentReason());
                refreshInstallment.setInstallment(promotionRefreshment.getInstallmentInfo());
                refreshInstallment.setInstallmentRateDescBean(promotionRefreshment.getInstallmentRateDescBean());
                refreshInstallment.setCommonAgreement(promotionRefreshment.getCommonAgreement());
                // Every field comes from the promotion refreshment except the labels, which are
                // taken from the selected payment's bottom labels.
                refreshInstallment.setLabels(selectedPayment.getBottomLabels());
                // The request carries parameters built from the fragment's cashierData. The
                // selected payment is cast to MTPayment, which the instanceof check above allows.
                PayDeskRepository.getInstance().updateInstallment(refreshInstallment, CashierParamsUtils.getRequestParams(cashierFragment.cashierData), (MTPayment) cashierFragment.selectedPayment);
            }
        }
        // The redraw runs on every refresh, including when the refreshment is null or no
        // installment update was sent.
        cashierFragment.refreshPayView();
    }
}
