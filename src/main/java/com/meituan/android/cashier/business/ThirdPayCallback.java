/*
 * Methodless type; ThirdPayHandler casts instances to CashierRouterCallback when reporting
 * results.
 */
package com.meituan.android.cashier.business;

public interface ThirdPayCallback {
}
