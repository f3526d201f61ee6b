package com.meituan.android.cashier.dialogfragment;

import android.view.View;

import com.meituan.passport.bindphone.BindPhoneMobileIndexFragment;

/**
 * A shrunk click holder: its type code picks the arm to run for the page it was made with. Code 1
 * is the bind-phone number page's tap on its country code, which reports that page's event.
 */
public final class CountryCodeClickListener implements View.OnClickListener {
    public final Object target;
    public final int type;

    public CountryCodeClickListener(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        if (type == 1) {
            BindPhoneMobileIndexFragment.reportPageShow((BindPhoneMobileIndexFragment) target);
        }
    }
}
