package com.meituan.android.pay.process;

import com.meituan.android.pay.desk.component.view.PageTipView;

/**
 * Receives the outcome of signing a payment with the user's certificate: the tip of the signed
 * trade, or the error.
 */
public interface SignResultCallback {

    void onSuccess(PageTipView pageTipView);

    void onError(Throwable throwable);
}
