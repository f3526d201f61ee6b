/*
 * Router contract: either start routing, or route to a given pay type and URL.
 */
package com.meituan.android.cashier.business;

public interface RouterCallback {

    void startRouting();

    void routeTo(String payType, String payUrl);
}
