package com.meituan.android.pay.desk.component.bean.standardcomponent;

import com.meituan.android.pay.common.payment.bean.installment.Period;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The installment chosen on the hello-pay desk: its type (100003: the multi-SKU order's
 * installment) and the chosen period.
 */
@JsonBean
public class SelectedInstallment implements Serializable {
    private static final long serialVersionUID = 1L;

    private int installmentType;
    private Period period;

    public int getInstallmentType() {
        return installmentType;
    }

    public Period getPeriod() {
        return period;
    }
}
