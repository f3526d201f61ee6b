/*
 * Keeps the host fragment's agreement checkbox in step with taps on the agreement area. On
 * onFailure it ticks the box and starts the carrier number bind at once. Both methods read the
 * checkbox through the fragment each time and leave it alone when it is null.
 */
package com.meituan.passport.bindphone;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.meituan.passport.FailureCallback;

/**
 * 协议勾选变化接口
 */
public final class AgreementCheckListener implements FailureCallback {
    public final BindPhoneOperatorFragment fragment;

    public AgreementCheckListener(final BindPhoneOperatorFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 点击协议区域时切换勾选状态
     *
     * @param v 被点击的控件
     */
    @Override
    public final void onCheckboxAreaClick(final View v) {
        boolean isChecked = fragment.agreeCheckBox != null && fragment.agreeCheckBox.isChecked();
        // 根据不同的触发事件，处理不同的逻辑
        if (!(v instanceof CompoundButton) && fragment.agreeCheckBox != null) {
            // A tap on the CompoundButton itself is skipped, since that widget toggles its own
            // state. Any other view in the area flips the box here, so one tap changes it exactly
            // once.
            fragment.setCheckBoxChecked(fragment.agreeCheckBox, !isChecked);
            // The tap landed on another view, so a click event is sent from the checkbox so that
            // accessibility services see the checkbox change.
            fragment.agreeCheckBox.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
    }

    /**
     * 自动勾选协议
     *
     * @param resultCode 错误码
     */
    @Override
    public final void onFailure(@NonNull final String resultCode) {
        if (fragment.agreeCheckBox != null) {
            fragment.setCheckBoxChecked(fragment.agreeCheckBox, true);
        }
        // Runs even when the checkbox is null, so the bind starts without a box being ticked.
        BindPhoneOperatorFragment.bindOperatorNumber(fragment);
    }
}
