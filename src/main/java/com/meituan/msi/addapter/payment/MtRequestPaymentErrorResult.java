package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiSupport;

/** Why a payment did not succeed: the cashier's value, error code and message, and its extra result. */
@MsiSupport
public class MtRequestPaymentErrorResult {
    public String value;
    public String payResultExtra;
    public String errorCode;
    public String errorMsg;
    public String action;
}
