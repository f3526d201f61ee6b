/*
 * Opens a fixed URL on click, passing the stored VerifyFingerprintActivity to AppUtils.openUrl as
 * the context.
 */
package com.meituan.android.paycommon.lib.fingerprint;

import android.view.View;

import com.meituan.android.loader.impl.utils.AppUtils;

/**
 * 点击链接处理
 */
public final class OpenUrlClickListener implements View.OnClickListener {
    public final VerifyFingerprintActivity activity;
    public final String url;

    /**
     * The URL is fixed when the listener is built; each click opens that same address.
     */
    public OpenUrlClickListener(VerifyFingerprintActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.openUrl(this.activity, this.url);
    }
}
