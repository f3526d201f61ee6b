package com.meituan.android.cashier.common;

import com.meituan.android.paycommon.lib.coupon.model.Promotion;

/**
 * How a cashier's pay ended (success, failure, notice, cancel) and the pay states and events it
 * passed through on the way.
 */
public interface PayResultCallback {

    void onPaySuccess(Promotion promotion);

    void onPayFail(String errorInfo);

    void onPayNotice(String outTradeNo, String returnCode, String msg);

    void onPayCancel();

    void onStateUpdate(String state, String value);

    void onStateStart(String state);

    void onPayEvent(String payType, String currentState, String lastState);

    void onStateFinish(String url);
}
