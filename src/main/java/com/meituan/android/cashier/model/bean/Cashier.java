package com.meituan.android.cashier.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;
import java.util.List;

/**
 * The cashier's answer: the payments offered for the order.
 */
@JsonBean
public class Cashier implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CashierPayment> paymentDataList;

    public List<CashierPayment> getPaymentDataList() {
        return paymentDataList;
    }
}
