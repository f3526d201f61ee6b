package com.meituan.android.cashier.common;

/**
 * The host of a CashierAdapter: told when the pay starts and is dispatched, of a failure (code and
 * message), of a result the adapter does not handle itself and when the pay goes back to the
 * business. It also takes the channel pay results the adapter hands on.
 */
public interface CashierListener extends PayResultCallback {

    void onStartPay(String cashierType);

    void onPayError(String code, String message);

    void onDispatchPay(String cashierType);

    void onOtherPayResult(String result);

    void onDowngradeToBusiness();
}
