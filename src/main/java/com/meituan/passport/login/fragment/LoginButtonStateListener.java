/*
 * Mirrors flag changes onto RecommendLoginFragment's login button: each onFlagChanged call enables
 * or disables the button to match the new value.
 */
package com.meituan.passport.login.fragment;

import com.meituan.passport.module.FlagChangeListener;

public final class LoginButtonStateListener implements FlagChangeListener {
    public final RecommendLoginFragment fragment;

    public LoginButtonStateListener(RecommendLoginFragment recommendLoginFragment) {
        this.fragment = recommendLoginFragment;
    }

    @Override
    public final void onFlagChanged(boolean enabled) {
        this.fragment.loginButton.setEnabled(enabled);
    }
}
