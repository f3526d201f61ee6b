package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The tip a card number's first digits bring: its text and the page of that bank's limits.
 */
@JsonBean
public class CardBinTip implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tip;
    private BankLimit limit;

    public String getTip() {
        return tip;
    }

    public BankLimit getLimit() {
        return limit;
    }
}
