package com.meituan.android.paymentchannel.modules.wxpayscore;

/**
 * The answer of a WeChat pay-score sign-up: success, or an error code (601 bad params, 602 no
 * activity, 701 WeChat error, 702 cancelled) with its message.
 */
public interface WxPayScoreCallback {

    void onSuccess();

    void onError(int code, String message);
}
