/*
 * Saves each change of the agreement checkbox under "passport_operator_checkbox". It reports the
 * change as a check or uncheck on the "dynamic" page and passes the new state to the fragment's
 * agreement handler.
 */
package com.meituan.passport.outer;

import android.widget.CompoundButton;

import com.meituan.passport.utils.LoginReporter;

public final class OuterCheckboxListener implements CompoundButton.OnCheckedChangeListener {
    public final OuterMobileIndexFragment fragment;

    public OuterCheckboxListener(OuterMobileIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        OuterMobileIndexFragment f = this.fragment;

        f.storage.setBoolean("passport_operator_checkbox", isChecked);

        LoginReporter.getInstance().reportCheckboxClick(f.getActivity(), isChecked ? "勾选" : "取消", "dynamic");

        f.onAgreementCheckedChanged("dynamic", isChecked);
    }
}
