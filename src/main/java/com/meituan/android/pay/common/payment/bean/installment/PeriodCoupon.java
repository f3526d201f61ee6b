package com.meituan.android.pay.common.payment.bean.installment;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * A coupon an installment period brings: the text shown for it.
 */
@JsonBean
public class PeriodCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;

    public String getContent() {
        return content;
    }
}
