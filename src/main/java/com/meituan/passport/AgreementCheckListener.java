/*
 * Reports each toggle of an agreement checkbox. It builds a Chinese check or uncheck label from
 * the new checked state, reads the fragment's checkbox states as one string, and passes both, with
 * the agreement name, to the reporting utility.
 */
package com.meituan.passport;

import android.widget.CompoundButton;

import com.brirotix.impl.PassportUtils;

public final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final BasePassportFragment fragment;
    public final String agreementName;

    public AgreementCheckListener(BasePassportFragment passportFragment, String agreementName) {
        this.fragment = passportFragment;
        this.agreementName = agreementName;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        BasePassportFragment fragment = this.fragment;
        String agreementName = this.agreementName;

        // Android calls this after the button has changed, so the label describes the state the
        // box now has.
        StringBuilder clickInfo = new StringBuilder();
        if (checked) {
            clickInfo.append("勾选协议");
        } else {
            clickInfo.append("取消勾选协议");
        }
        String clickInfoResult = clickInfo.toString();
        // Read after the toggle, so the reported list already holds this box's new value.
        String afterClickCheckboxStateListAsString = PassportUtils.getCheckboxStateList(agreementName, fragment);
        PassportUtils.reportCheckboxClick(agreementName, afterClickCheckboxStateListAsString, clickInfoResult, false);
    }

}
