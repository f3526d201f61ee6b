/*
 * Handles a click on the country-code area of a PassportMobileInputViewV2. It first hides the
 * keyboard for the phone field. It then notifies the country-code chooser listener, and after that
 * passes the same clicked view to the extra click listener. Either listener may be null and is
 * then skipped.
 */
package com.meituan.passport.view;

import android.view.View;

import com.meituan.passport.utils.Utils;

public final class MobileInputClickListener implements View.OnClickListener {
    public final PassportMobileInputViewV2 mobileInputView;

    public MobileInputClickListener(PassportMobileInputViewV2 passportMobileInputView) {
        mobileInputView = passportMobileInputView;
    }

    @Override
    public final void onClick(View view) {
        PassportMobileInputViewV2 mobileInputViewV2 = mobileInputView;
        Utils.hideSoftInput(mobileInputViewV2.getContext(), mobileInputViewV2.phoneEditText);
        PassportMobileInputViewV2.CountryCodeChooseListener onCountryCodeChooseListener = mobileInputViewV2.countryCodeChooseListener;
        if (onCountryCodeChooseListener != null) {
            onCountryCodeChooseListener.onCountryCodeChosen();
        }
        View.OnClickListener onClickListener = mobileInputViewV2.countryCodeClickListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }
}
