package com.meituan.android.paybase.moduleinterface.payment;

/**
 * UnionPay's phone pay (upsepay) as the cashier sees it, served under the key "UPPayHandle"
 * (ServiceLoaderHelper's table names com.meituan.android.finthirdpayadapter.payer.UPPayHandle,
 * which wraps the UnionPay SDK and is not in the tree).
 */
public interface UPPayAPI {
    /** Phone pay runs through the UnionPay cashier desk variant. */
    boolean isUpsePaySyt();

    /** Phone pay runs through the terminal variant. */
    boolean isUpsePayTdm();

    /** A phone pay that UnionPay can use is on the device. */
    boolean isUpsePayInstalled();
}
