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
    private RetainWindow retainWindow;

    public List<CashierPayment> getPaymentDataList() {
        return paymentDataList;
    }

    /** The window shown to keep a user who leaves the cashier; null when there is none. */
    public RetainWindow getRetainWindow() {
        return retainWindow;
    }
}
