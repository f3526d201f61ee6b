package com.meituan.android.pay.utils;

import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;

import java.math.BigDecimal;

/**
 * The discount a payment gets: the sum of its checked discount labels.
 */
public final class DiscountUtils {

    private DiscountUtils() {
    }

    /** 0.00 for a null payment or one without checked discount labels. */
    public static BigDecimal getDiscountAmount(MTPayment payment) {
        return CombineDiscountUtils.getCombineDiscount(payment == null ? null : payment.getLabels());
    }

    public static boolean hasDiscount(MTPayment payment) {
        return getDiscountAmount(payment).compareTo(BigDecimal.ZERO) > 0;
    }
}
