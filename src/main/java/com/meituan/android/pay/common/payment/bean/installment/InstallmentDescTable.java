package com.meituan.android.pay.common.payment.bean.installment;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * One row of the installment rate table: the number of periods, the fee rate and the annualized
 * rate.
 */
@JsonBean
public class InstallmentDescTable implements Serializable {
    private static final long serialVersionUID = 1L;

    private String period;
    private String feeRate;
    private String annualizedRate;

    public String getPeriod() {
        return period;
    }

    public String getFeeRate() {
        return feeRate;
    }

    public String getAnnualizedRate() {
        return annualizedRate;
    }
}
