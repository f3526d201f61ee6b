package com.meituan.android.cashier.model.bean;

import com.meituan.android.pay.common.payment.bean.CardInfo;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * A digital-currency (DCEP) wallet that the order can be paid with: its name and its card.
 */
@JsonBean
public class DCEPPayment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private CardInfo cardInfo;

    public String getName() {
        return name;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }
}
