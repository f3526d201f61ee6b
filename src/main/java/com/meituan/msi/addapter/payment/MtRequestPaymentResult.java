package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiSupport;

/** A paid order: "success", its status, the cashier's extra result and the action it ended with. */
@MsiSupport
public class MtRequestPaymentResult {
    public String value;
    public String payResultExtra;
    public int status;
    public String extraData;
    public String action;
}
