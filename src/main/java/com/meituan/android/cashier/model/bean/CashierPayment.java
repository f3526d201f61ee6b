package com.meituan.android.cashier.model.bean;

import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.selectdialog.bean.WalletPaymentListPage;
import com.meituan.android.paybase.utils.JsonBean;

import java.util.List;

/**
 * A payment offered by the cashier. The wallet payment also carries the payments recommended
 * inside it and its own payment page; folded payments sit behind a "more" entry.
 */
@JsonBean
public class CashierPayment extends MTPayment {
    private static final long serialVersionUID = 1L;

    private boolean folded;
    private List<MTPayment> recommendPayment;
    private WalletPaymentListPage walletPaymentListPage;
    /** Whether leaving this payment's third-party pay may be interrupted by the cashier's pop window. */
    private boolean supportInterrupt;

    public boolean isFolded() {
        return folded;
    }

    public List<MTPayment> getRecommendPayment() {
        return recommendPayment;
    }

    public WalletPaymentListPage getWalletPaymentListPage() {
        return walletPaymentListPage;
    }

    public boolean isSupportInterrupt() {
        return supportInterrupt;
    }
}
