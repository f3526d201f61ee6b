/*
 * Click action for the dynamic login fragment's submit button: it hides the keyboard, asks the
 * fragment to request login, then writes the submit click statistic.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.utils.Utils;

public final class DynamicLoginSubmitListener implements ClickAction {
    public final DynamicAccountLoginFragment fragment;

    @Override
    public void onClick(final View view) {
        Utils.hideKeyboard(fragment);
        fragment.requestLogin();
        StatisticsWriter.writeModelClick2(fragment,
                "b_ze6u755j", "c_ph4yzc83");
    }

    public DynamicLoginSubmitListener(DynamicAccountLoginFragment fragment) {
        this.fragment = fragment;
    }
}
