/*
 * Click action for the recommend login button that calls RecommendLoginFragment's doLogin
 * directly; it adds no checks of its own, so any gating has to happen inside doLogin.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

import com.meituan.passport.clickaction.ClickAction;

public final class RecommendLoginClickListener implements ClickAction {
    public final RecommendLoginFragment fragment;

    public RecommendLoginClickListener(RecommendLoginFragment recommendLoginFragment) {
        this.fragment = recommendLoginFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.doLogin();
    }
}
