/*
 * Callback interface that hands a PaymentData result to a listener.
 */
package com.meituan.android.pay.desk.payment;

import com.meituan.android.pay.common.payment.data.PaymentData;

public interface PaymentDataCallback {
    void onPaymentDataReceived(PaymentData paymentData);
}
