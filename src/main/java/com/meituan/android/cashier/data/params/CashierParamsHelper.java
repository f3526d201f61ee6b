package com.meituan.android.cashier.data.params;

/**
 * Prepares the cashier's request parameters: the device facts are collected in the background
 * so that the first request can carry them.
 */
public final class CashierParamsHelper {

    private CashierParamsHelper() {
    }

    public static void init() {
        DeviceInfo.startCollect();
    }
}
