package com.meituan.android.payaccount.balance.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * What the withdraw page hands to the second check: the withdrawal itself (amount, the card's
 * bank type and id, the trade number) and the password step's title and tip.
 */
@JsonBean
public class WithdrawVerifyPswDialogConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tradeNo;
    private String withdrawAmount;
    private String bankType;
    private String bankCardId;
    private String pageTitle;
    private String pageTip;

    public String getTradeNo() {
        return tradeNo;
    }

    public String getWithdrawAmount() {
        return withdrawAmount;
    }

    public String getBankType() {
        return bankType;
    }

    public String getBankCardId() {
        return bankCardId;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageTip() {
        return pageTip;
    }
}
