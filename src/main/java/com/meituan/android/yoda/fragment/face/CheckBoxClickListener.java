/*
 * Toggles the protocol check box when its view is clicked and logs the request code with the
 * resulting checked state.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.monitor.log.YodaLogger;

public final class CheckBoxClickListener implements View.OnClickListener {
    public final FaceSubFragment1 fragment;

    public CheckBoxClickListener(FaceSubFragment1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        FaceSubFragment1 fragment = this.fragment;
        // setChecked fires any OnCheckedChangeListener registered on the box, so the toggle also
        // drives the dependent UI updates.
        fragment.protocolCheckBox.setChecked(!fragment.protocolCheckBox.isChecked());
        // Logged after the toggle, so isChecked shows the new state.
        YodaLogger.log("FaceSubFrag1", "CheckBox onClick, requestCode = " + fragment.requestCode + ", isChecked = " + fragment.protocolCheckBox.isChecked());
    }
}
