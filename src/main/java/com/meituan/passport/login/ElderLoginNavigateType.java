/*
 * Maps each large-text login page to the navigation destination id of its layout, which callers
 * read through getNavigationId when navigating to that page.
 */
package com.meituan.passport.login;

import androidx.annotation.IdRes;

import com.meituan.retail.v.android.R;

/**
 * The pages of the large-text login, as navigation destinations.
 */
public enum ElderLoginNavigateType {

    AccountPassword(R.id.elder_account_login),
    DynamicAccount(R.id.elder_dynamic_account),
    DynamicVerify(R.id.elder_dynamic_verify);

    @IdRes
    private final int navigationId;

    ElderLoginNavigateType(@IdRes int navigationId) {
        this.navigationId = navigationId;
    }

    public final int getNavigationId() {
        return navigationId;
    }
}
