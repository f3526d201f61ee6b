/*
 * Click handler that hides the soft keyboard for the inputEditText of an InputMobileView, using
 * that view's context; the clicked view argument is ignored.
 */
package com.meituan.passport.view;

import android.view.View;

import com.meituan.passport.utils.Utils;

public final class InputMobileViewClickListener implements View.OnClickListener {
    public final InputMobileView inputMobileView;

    public InputMobileViewClickListener(InputMobileView forgetPwdView) {
        inputMobileView = forgetPwdView;
    }

    @Override
    public final void onClick(View view) {
        InputMobileView inputMobileView = this.inputMobileView;
        Utils.hideSoftInput(inputMobileView.getContext(), inputMobileView.inputEditText);
    }
}
