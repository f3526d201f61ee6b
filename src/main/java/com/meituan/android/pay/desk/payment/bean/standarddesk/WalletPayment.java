package com.meituan.android.pay.desk.payment.bean.standarddesk;

import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.selectdialog.bean.WalletPaymentListPage;
import com.meituan.android.paybase.utils.JsonBean;

import java.util.HashMap;
import java.util.List;

/**
 * The wallet entry of the standard cash desk: the wallet's own payments (its list page and the
 * ones recommended up front), the balance combine row and the wallet's theme (e.g. "bg_color").
 */
@JsonBean
public class WalletPayment extends MTPayment {
    private static final long serialVersionUID = 1L;

    private WalletPaymentListPage walletPaymentListPage;
    private List<MTPayment> recommendPayment;
    private BalanceCombineDeduct balanceCombineDeduct;
    private HashMap<String, Object> mtPayThemeBean;

    public WalletPaymentListPage getWalletPaymentListPage() {
        return walletPaymentListPage;
    }

    public List<MTPayment> getRecommendPayment() {
        return recommendPayment;
    }

    public BalanceCombineDeduct getBalanceCombineDeduct() {
        return balanceCombineDeduct;
    }

    public HashMap<String, Object> getMtPayThemeBean() {
        return mtPayThemeBean;
    }
}
