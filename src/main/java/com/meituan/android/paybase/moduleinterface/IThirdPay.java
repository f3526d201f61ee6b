package com.meituan.android.paybase.moduleinterface;

import android.content.Intent;

import com.meituan.android.paybase.common.activity.PayBaseActivity;

/**
 * A third-party channel pay started from a pay page: the direct pay request for the pay type, the
 * channel's answer through the page's activity result, and the result query once the user comes
 * back from the channel's app.
 */
public interface IThirdPay {

    void startPay(PayBaseActivity activity, String payType);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Forgets the pay states the channel reported. */
    void clear();

    /** The channel's app was opened; its result is awaited. */
    void onThirdPayStart();

    /** The page is in front again: asks for the result if one is awaited. */
    void checkThirdPayResult();
}
