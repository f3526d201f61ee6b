package com.meituan.android.pay.process.ntv;

/**
 * The native pay flow's shared state: the pay preference "is_payed" holds PAYED_VALUE once the
 * current pay has gone through (BankInfoProcessor writes it, BankInfoUtils.isPayed reads it).
 */
public final class NtvProcess {

    public static final String PAYED_VALUE = "1";

    private NtvProcess() {
    }
}
