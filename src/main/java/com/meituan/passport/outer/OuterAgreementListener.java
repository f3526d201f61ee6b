/*
 * Handles taps around the agreement checkbox on the outer phone-login fragment, and the
 * FailureCallback entry point that continues a login. Tapping anywhere except the checkbox itself
 * flips the box. onFailure forces the box checked. It then either launches a third-party OAuth
 * activity described by the data string or, when the string is empty, starts SMS/voice code login.
 * Every path that runs reports the action through LoginReporter.
 */
package com.meituan.passport.outer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meituan.passport.FailureCallback;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.retail.v.android.R;

public final class OuterAgreementListener implements FailureCallback {
    public final OuterMobileIndexFragment fragment;

    public OuterAgreementListener(OuterMobileIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckboxAreaClick(View v) {
        OuterMobileIndexFragment fragment = this.fragment;

        // A missing checkbox counts as unchecked, so newChecked would be true.
        boolean isChecked = fragment.agreementCheckBox != null && fragment.agreementCheckBox.isChecked();
        boolean newChecked = !isChecked;

        // 点击的不是复选框本身时, 手动切换勾选状态
        if (!(v instanceof CompoundButton)) {
            // Taps on the CompoundButton itself are skipped here, since the button toggles itself.
            if (fragment.agreementCheckBox != null) {
                // Event type 1 is AccessibilityEvent.TYPE_VIEW_CLICKED, so accessibility services
                // hear the manual toggle as a click.
                fragment.agreementCheckBox.sendAccessibilityEvent(1);
                fragment.setCheckBoxChecked(fragment.agreementCheckBox, newChecked);

                LoginReporter.getInstance().reportCheckboxClick(fragment.getActivity(), newChecked ? "勾选" : "取消", "dynamic");
            }
        }
    }

    @Override
    public final void onFailure(@NonNull String data) {
        OuterMobileIndexFragment fragment = this.fragment;

        // Checking the box first means both branches below proceed with the agreement accepted.
        fragment.setCheckBoxChecked(fragment.agreementCheckBox, true);
        if (!TextUtils.isEmpty(data)) {
            // If the data does not parse into an item, the method returns without launching or
            // reporting anything.
            OAuthItem oAuthItem = OAuthItem.from(data);
            if (oAuthItem == null) {
                return;
            }

            Fragment host;

            host = fragment;
            String type = oAuthItem.type;
            String name = oAuthItem.name;
            Intent intent = LoginUtils.getOauthIntent(type);
            // With no intent for this type, a toast built from the item name replaces the launch,
            // but the click is still reported below.
            if (intent == null) {
                ToastUtils2.createToast(host.getView(),
                    host.getResources().getString(R.string.passport_index_wechat_error, name)).show();
            } else {
                // The mmpMultiTaskLogin extra is copied from the host activity's intent only when
                // that intent exists and the value is non-empty.
                if (host.getActivity() != null && host.getActivity().getIntent() != null) {
                    String parameter = host.getActivity().getIntent().getStringExtra("mmpMultiTaskLogin");
                    if (!TextUtils.isEmpty(parameter)) {
                        intent.putExtra("mmpMultiTaskLogin", host.getActivity().getIntent().getStringExtra("mmpMultiTaskLogin"));
                    }
                }

                // Request code 1 routes the OAuth result back to this fragment's onActivityResult.
                host.startActivityForResult(intent, 1);
            }

            LoginReporter.getInstance().reportLoginClick(host.getActivity(), true, name + "登录");
        } else {
            // Empty data means no OAuth item was chosen, so phone dynamic-code login starts
            // instead.
            fragment.startDynamicLogin();

            LoginReporter.getInstance().reportLoginClick(fragment.getActivity(), fragment.agreementCheckBox.isChecked(), "短信-语音验证码登录");

        }
    }
}
