/*
 * Reports each agreement checkbox state change in the operator login dialog. Each report carries
 * the channel id supplied at construction and a label chosen by the new checked state.
 */
package com.meituan.passport.onekeylogin.dialog;

import android.widget.CompoundButton;

import com.brirotix.impl.PassportUtils;

import java.util.Objects;

/**
 * 勾选框选中状态监听器
 */
public final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final OperatorLoginDialogFragment fragment;
    /**
     * Channel id used as-is in every report; the dialog passes its operator channel.
     */
    public final String analyticsId;

    public AgreementCheckListener(OperatorLoginDialogFragment fragment, String analyticsId) {
        this.fragment = fragment;
        this.analyticsId = analyticsId;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        OperatorLoginDialogFragment fragment = this.fragment;
        String analyticsId = this.analyticsId;
        int state = OperatorLoginDialogFragment.INITIAL_STATE;
        // Throws NullPointerException before any report if the listener was built without a
        // fragment.
        Objects.requireNonNull(fragment);
        PassportUtils.reportPrivacyCheckboxLinkButton(analyticsId, "弹窗", isChecked ? "勾选协议" : "取消勾选协议", false);
    }
}
