package com.meituan.android.pay.common.payment.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Card of a payment: its card id and the suffix shown after the bank name.
 */
@JsonBean
public class CardInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bankCard;
    private String nameExt;

    public String getBankCard() {
        return bankCard;
    }

    public String getNameExt() {
        return nameExt;
    }
}
