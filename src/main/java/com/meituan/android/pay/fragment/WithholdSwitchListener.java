/*
 * Keeps the confirm button's label in step with a switch: when checked it shows the page info's
 * open-withhold button text, and when unchecked the regular button text.
 */
package com.meituan.android.pay.fragment;

import android.widget.CompoundButton;
import android.widget.TextView;

public final class WithholdSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final VerifyBankInfoFragment fragment;

    public WithholdSwitchListener(final VerifyBankInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VerifyBankInfoFragment fragment = this.fragment;
        TextView textView = fragment.confirmButton;
        // Nothing happens when the fragment has no confirm button; pageInfo is read without a
        // check, so it must be set whenever the button exists.
        if (textView != null) {
            if (isChecked) {
                textView.setText(fragment.pageInfo.getOpenWithholdSwitchButtonText());
            } else {
                textView.setText(fragment.pageInfo.getButtonText());
            }
        }
    }
}
