package com.meituan.android.paybase.moduleinterface.payment;

/**
 * A cashier page told that a third-party pay app is about to open over it.
 */
public interface ThirdPayListener {

    void onThirdPayStart();
}
