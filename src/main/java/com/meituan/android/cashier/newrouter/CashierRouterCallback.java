package com.meituan.android.cashier.newrouter;

import com.meituan.android.cashier.business.ThirdPayCallback;

/**
 * What ThirdPayHandler tells the cashier that routed a third-party pay: the outcome of the pay, and
 * the interrupt pop window the cashier may show before the pay goes on.
 */
public interface CashierRouterCallback extends ThirdPayCallback {

    /** The pay type the cashier routed to the third party. */
    String getPayType();

    /** Shows the cashier's interrupt pop window; true when it was shown. */
    boolean showInterruptPopWindow();

    void onThirdPaySuccess();

    void onThirdPayCancel();

    void onThirdPayFail(String message);
}
