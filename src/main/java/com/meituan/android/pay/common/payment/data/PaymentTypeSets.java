package com.meituan.android.pay.common.payment.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Groups of payment types: bank card payments (bound, new, foreign), and those of them that pay
 * with a card not bound yet.
 */
public final class PaymentTypeSets {

    public static final Set<String> notBindCardPayTypes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "cardpay", "bankselectpay", "signedunbindpay", "newforeigncardpay")));

    public static final Set<String> bankcardPayTypes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "quickbank", "foreigncardpay", "cardpay", "bankselectpay", "signedunbindpay", "newforeigncardpay")));
}
