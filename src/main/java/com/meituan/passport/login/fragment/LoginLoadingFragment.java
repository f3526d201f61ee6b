/*
 * A loading page that inflates a fixed layout, reads no arguments or saved state, and makes one
 * call when its views are set up.
 */
package com.meituan.passport.login.fragment;

import android.os.Bundle;
import android.view.View;

import com.meituan.passport.BasePassportFragment;
import com.meituan.retail.v.android.R;

public class LoginLoadingFragment extends BasePassportFragment {

    public LoginLoadingFragment() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.passport_fragment_login_loading_page;
    }

    @Override
    public final void initVariables(Bundle savedInstanceState) {
    }

    @Override
    public final void initViews(View view, Bundle savedInstanceState) {
        com.alipay.sdk.m.u.b_2.y("LoginLoadingFragment.initViews", "", "");
    }
}
