package com.meituan.android.pay.common.payment.data;

import java.util.Set;

/**
 * The pay types a payment list marks with a card state icon (invalid card, add a card): the bank
 * card payments.
 */
public final class PayTypeConstants {

    public static final Set<String> SUPPORTED_PAY_TYPES = PaymentTypeSets.bankcardPayTypes;

    private PayTypeConstants() {
    }
}
