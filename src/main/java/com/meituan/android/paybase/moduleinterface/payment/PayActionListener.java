package com.meituan.android.paybase.moduleinterface.payment;

/**
 * Told by the pay channel manager of one channel pay: before the channel is opened, and its result
 * (1 success, -1 cancel, 0 failure with the reason, 10 pending, 11 failure with a fixed message).
 */
public interface PayActionListener {

    void onPayPreExecute();

    void onGotPayResult(String payType, int resultCode, PayFailInfo failInfo);
}
