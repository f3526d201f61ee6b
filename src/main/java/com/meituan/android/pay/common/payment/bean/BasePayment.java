package com.meituan.android.pay.common.payment.bean;

import com.meituan.android.pay.common.payment.data.PaymentData;

import java.io.Serializable;

/**
 * A payment of the desk's list. Only a payment that the list can fold away (a finance service, a
 * cashier payment) says it is folded.
 */
public abstract class BasePayment implements PaymentData, Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isFolded() {
        return false;
    }
}
