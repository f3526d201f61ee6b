package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiSupport;

/** A cashier call: the trade and its pay token, the cashier type, and the optional merchant, callback and extras. */
@MsiSupport
public class MtRequestPaymentParam {
    public String tradeno;
    public String payToken;
    public String cashier_type;
    public String merchant_no;
    public String callbackUrl;
    public Object extra_data;
    public Object extra_statics;
}
