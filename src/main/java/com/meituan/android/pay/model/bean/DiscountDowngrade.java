package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * The server's notice that a discount no longer applies: the amount now due, the message and the
 * changed parts of a combined payment.
 */
@JsonBean
public class DiscountDowngrade implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderMoney;
    private String message;
    private List<DiscountDowngradeDetail> downgradeDetail;

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getMessage() {
        return message;
    }

    public List<DiscountDowngradeDetail> getDowngradeDetail() {
        return downgradeDetail;
    }
}
