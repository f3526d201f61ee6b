package com.meituan.android.pay.desk.component.bean.standardcomponent;

import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.paybase.utils.JsonBean;

/**
 * A payment the cash desk combines with the balance: the balance pays part of the order and this
 * payment the rest.
 */
@JsonBean
public class BalanceCombinePayment extends MTPayment {
    private static final long serialVersionUID = 1L;
}
