package com.meituan.android.pay.common.payment.data;

/**
 * A payment's data as the discount monitor reads it: a full payment (Payment) or a payment list
 * entry (PaymentData).
 */
public interface IPaymentData {
    String getPayType();
}
