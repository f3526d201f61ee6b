/*
 * Sends a click to one of two targets, chosen by kind: 0 starts fingerprint verification on a
 * VerifyFingerprintActivity, and any other value calls the button handler of an
 * AccountLoginFragment.
 */
package com.meituan.android.paycommon.lib.fingerprint;

import android.view.View;

import com.meituan.passport.login.fragment.AccountLoginFragment;

/**
 * 点击监听，kind 为 0 时作用于指纹验证页面，否则作用于账号登录页面
 */
public final class FingerprintClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * The target must match kind, otherwise the cast in onClick throws ClassCastException.
     */
    public FingerprintClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((VerifyFingerprintActivity) target).startFingerprintVerify();
                return;

            default:
                AccountLoginFragment.onButtonClick((AccountLoginFragment) target);
                break;
        }
    }
}
