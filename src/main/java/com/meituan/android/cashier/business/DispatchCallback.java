package com.meituan.android.cashier.business;

/**
 * Told what became of the cashier dispatch: the router's dispatch listener is one.
 */
public interface DispatchCallback {
}
