/*
 * Keeps the start screen in step with the protocol check box. The start button is enabled only
 * while the box is checked, and the hint shows only while it is unchecked. The accessibility
 * descriptions of the button and the tip layout switch between checked and unchecked texts.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;
import android.widget.CompoundButton;

import com.meituan.retail.v.android.R;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final FaceSubFragment1 fragment;

    public CheckedChangeListener(FaceSubFragment1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FaceSubFragment1 fragment = this.fragment;
        // The hint hides while the box is checked but keeps its layout space.
        fragment.protocolHintView.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
        // The same flag drives applyButtonStyle, but the button is restyled only when the fragment
        // uses a custom style.
        fragment.startButton.setEnabled(isChecked);
        if (fragment.customStyle) {
            fragment.applyButtonStyle(fragment.startButton, isChecked);
        }
        if (isChecked) {
            // The checked description is formatted with the button's current label text.
            fragment.startButton.setContentDescription(fragment.getString(R.string.yoda_face_verify_start_content_des, fragment.startButton.getText()));
            fragment.protocolTipLayout.setContentDescription(fragment.getString(R.string.yoda_face_verify_bubble_tip_checked_content_des));
            // Returning here keeps the unchecked descriptions below from overwriting the checked
            // ones.
            return;
        }
        fragment.startButton.setContentDescription(fragment.getString(R.string.yoda_face_start_verify_btn_not_provision_content_des));
        fragment.protocolTipLayout.setContentDescription(fragment.getString(R.string.yoda_face_verify_bubble_tip_not_check_content_des));
    }
}
