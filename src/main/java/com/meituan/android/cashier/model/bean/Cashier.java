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
    private NoPswGuide noPswGuide;
    private OrderInfo orderInfo;

    public List<CashierPayment> getPaymentDataList() {
        return paymentDataList;
    }

    /** The offer to turn on password-free pay shown before the pay; null when there is none. */
    public NoPswGuide getNoPswGuide() {
        return noPswGuide;
    }

    /** The order's details, in blocks (the order info popup shows them); null when there are none. */
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    /** The window shown to keep a user who leaves the cashier; null when there is none. */
    public RetainWindow getRetainWindow() {
        return retainWindow;
    }
}
