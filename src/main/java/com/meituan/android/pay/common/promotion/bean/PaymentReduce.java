package com.meituan.android.pay.common.promotion.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Reductions of a payment; noBalanceReduceInfo holds the one that applies without balance.
 */
@JsonBean
public class PaymentReduce implements Serializable {
    private static final long serialVersionUID = 1L;

    private ReduceInfo noBalanceReduceInfo;

    public ReduceInfo getNoBalanceReduceInfo() {
        return noBalanceReduceInfo;
    }
}
