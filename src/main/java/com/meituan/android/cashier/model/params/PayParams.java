package com.meituan.android.cashier.model.params;

/**
 * The order and pay type of a cashier's direct pay request (CashierParamsUtils turns them into
 * the request's fields).
 */
public class PayParams {
    public String tradeNo;
    public String payToken;
    public String cashierType;
    public String payType;
    public String upsepayType;
    public int moneyChanged;
}
