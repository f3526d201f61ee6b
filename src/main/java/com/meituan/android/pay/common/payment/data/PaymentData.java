package com.meituan.android.pay.common.payment.data;

import com.meituan.android.pay.common.promotion.bean.CombineLabel;
import com.meituan.android.pay.common.promotion.bean.PaymentReduce;

import java.util.List;

/**
 * A way to pay shown on the desk: its pay type, whether it is the selected one, and its labels
 * (discounts shown at its right and below it).
 */
public interface PaymentData extends IPaymentData {

    String getPayType();

    boolean isSelected();

    List<CombineLabel> getRightLabels();

    List<CombineLabel> getBottomLabels();

    PaymentReduce getPaymentReduce();
}
