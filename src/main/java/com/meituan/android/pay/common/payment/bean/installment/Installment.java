package com.meituan.android.pay.common.payment.bean.installment;

import java.io.Serializable;
import java.util.List;

/**
 * The installment offer of a payment: its type, the periods to choose from and the text of all periods.
 */
public class Installment implements Serializable {
    private static final long serialVersionUID = 1L;

    private int installmentType;
    private String allPeriods;
    private List<Period> periodList;

    public int getInstallmentType() {
        return installmentType;
    }

    public void setInstallmentType(int installmentType) {
        this.installmentType = installmentType;
    }

    public String getAllPeriods() {
        return allPeriods;
    }

    public void setAllPeriods(String allPeriods) {
        this.allPeriods = allPeriods;
    }

    public List<Period> getPeriodList() {
        return periodList;
    }

    public void setPeriodList(List<Period> periodList) {
        this.periodList = periodList;
    }
}
