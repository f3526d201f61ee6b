package com.meituan.android.cashier.launcher;

/**
 * A receiver of cashier results; once done, results for it are dropped.
 */
public interface CashierResultCallback {
    boolean isDone();

    void onResult(CashierResult cashierResult);
}
