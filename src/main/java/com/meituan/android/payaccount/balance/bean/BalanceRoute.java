package com.meituan.android.payaccount.balance.bean;

import com.meituan.android.pay.common.selectdialog.bean.MtPaymentListPage;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * What the server tells the balance deposit and withdraw pages: the cards to choose from, whether
 * the user must sign the balance contract first (its title and link), and the confirm button's
 * text when no card is chosen (bind a card).
 */
@JsonBean
public class BalanceRoute implements Serializable {
    private static final long serialVersionUID = 1L;

    private MtPaymentListPage paymentListPage;
    private boolean needSign;
    private String contractTitle;
    private String contractUrl;
    private String bindcardButtonText;

    public MtPaymentListPage getPaymentListPage() {
        return paymentListPage;
    }

    public boolean getNeedSign() {
        return needSign;
    }

    public String getContractTitle() {
        return contractTitle;
    }

    public String getContractUrl() {
        return contractUrl;
    }

    public String getBindcardButtonText() {
        return bindcardButtonText;
    }
}
