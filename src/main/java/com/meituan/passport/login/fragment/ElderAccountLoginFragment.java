/*
 * A larger-text variant of the account-and-password login screen, built on AccountLoginFragment.
 * It enlarges the input text and turns off taps on the agreement text. It also carries the
 * agreement checkbox state through the fragment lifecycle. That state is resolved in
 * initVariables, applied in initViews, captured in onPause and written in onSaveInstanceState.
 * buildLoginArguments packs the typed phone number, the country code and the checkbox state into a
 * Bundle. That Bundle is handed to the other-login-types chooser and to navigation toward the
 * dynamic account screen.
 */
package com.meituan.passport.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.meituan.android.common.fingerprint.OcrArgsCallback;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.passport.SuccessCallback;
import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.login.ElderLoginNavigateType;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.OAuthCenter;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.view.TextButton;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.NavControllerUtils;
import com.brirotix.impl.PassportUtils;

public class ElderAccountLoginFragment extends AccountLoginFragment {
    /**
     * Written as "arg_action" into every Bundle from buildLoginArguments; set to 0 in the static
     * block.
     */
    public static final int DEFAULT_ACTION;

    static {
        DEFAULT_ACTION = 0;
    }

    public ElderAccountLoginFragment() {
    }

    @Override
    public final void initVariables(Bundle bundle) {
        super.initVariables(bundle);
        // The checkbox value is resolved in two passes: launch arguments first, then the saved
        // state. After recreation the saved value wins over the one the screen was launched with.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.checkboxChecked = (new OcrArgsCallback(arguments)).isCheckboxChecked();
        }

        // The containsKey check matters: a saved bundle without this key keeps the argument value
        // instead of falling back to getBoolean's default of false.
        if (bundle != null && bundle.containsKey("extra_key_checkbox_is_checked")) {
            this.checkboxChecked = bundle.getBoolean("extra_key_checkbox_is_checked");
        }

    }

    @Override
    public final void initViews(View view, Bundle bundle) {
        super.initViews(view, bundle);
        // Applies the value resolved in initVariables, so a recreated screen shows the same tick
        // the user left.
        this.setCheckBoxChecked(this.accountCheckBox, this.checkboxChecked);
        accountInputView.setHintTextSize(22);
        accountInputView.setLeftTextSize(22.0F);
        accountInputView.setEditTextSize(22);
        // parseColorOrDefault returns the second argument, -16777216 (0xFF000000, opaque black),
        // when the string cannot be parsed.
        accountInputView.setHintTextColor(NeoCommonUtils.parseColorOrDefault("#80999999", -16777216));
        accountInputView.setLeftTextColor(NeoCommonUtils.parseColorOrDefault("#ff111111", -16777216));
        passwordInputView.setHintTextSize(22);
        passwordInputView.setTextSize(22);
        // With null listeners, taps on the agreement text and its surrounding layout do nothing on
        // this screen.
        agreementTextView.setOnClickListener(null);
        agreementLayout.setOnClickListener(null);
    }

    @Override
    public final void initAccountOtherLoginButton(View view) {
        TextButton otherLoginTypeTextView = view.findViewById(R.id.passport_login_other);
        otherLoginTypeTextView.setClickAction(new ClickAction() {
            @Override
            public void onClick(View view) {
                // Passes a fresh Bundle from buildLoginArguments, so the chooser receives whatever
                // number and checkbox state are current at click time.
                showOtherLoginTypes(accountInputView, buildLoginArguments(), LoginRecord.LoginType.ACCOUNT);
                PassportUtils.reportSwitchLoginTypeButton("account", "使用其他方式登录");
            }
        });
        // INVISIBLE rather than GONE keeps the button's space in the layout when no other login
        // type exists for ACCOUNT.
        if (!OAuthCenter.INSTANCE.hasOtherLoginType(LoginRecord.LoginType.ACCOUNT)) {
            otherLoginTypeTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void navigateToDynamicAccountLogin() {
        Bundle bundle = buildLoginArguments();
        NavControllerUtils.requireNavController(accountInputView).navigate(ElderLoginNavigateType.DynamicAccount.getNavigationId(), bundle);
    }

    @Override
    public final void showAccountAgreementDialog() {
        // Confirming the dialog ticks the checkbox, reports the click, then calls
        // performAccountLogin directly, so the login proceeds without a second tap.
        this.showPrivacyAgreementDialog("account", new View.OnClickListener() {
            public void onClick(View v) {
                ElderAccountLoginFragment.this.setCheckBoxChecked(accountCheckBox, true);
                LoginReporter.getInstance().reportAgreementDialogClick(ElderAccountLoginFragment.this.getActivity(), true, "账号密码登录");
                performAccountLogin();
            }
        });
    }

    @Override
    public final void initAccountCheckboxCallback() {
        // onSuccess only ticks the checkbox. onCheckboxClick reads the checkbox at click time and
        // reports the "取消" label when the checkbox is null or unchecked.
        this.successCallback = new SuccessCallback() {
            public void onSuccess() {
                ElderAccountLoginFragment.this.setCheckBoxChecked(accountCheckBox, true);
            }

            public void onCheckboxClick(View view) {
                CompoundButton checkbox = accountCheckBox;
                boolean isChecked = false;
                if (checkbox != null) {
                    isChecked = checkbox.isChecked();
                }

                LoginReporter.getInstance().reportCheckboxClick(ElderAccountLoginFragment.this.getActivity(), isChecked ? "勾选" : "取消", "account");

            }
        };
    }

    @Override
    public final int getLayoutId() {
        return R.layout.passport_fragment_elder_mobilepassword;
    }

    /**
     * Builds a fresh Bundle on every call. Only the phone number, country code and checkbox state
     * come from the views. Every other key is put with null or a fixed default, so the key is
     * present.
     */
    public final Bundle buildLoginArguments() {
        String username = accountInputView.getPhoneNumber();
        String countryCode = accountInputView.getCountryCode();
        boolean isChecked = accountCheckBox.isChecked();
        Bundle arguments = new Bundle();
        arguments.putString("arg_phone_number", username);
        arguments.putString("arg_country_code", countryCode);
        arguments.putString("arg_ticket", null);
        arguments.putString("arg_requestCode", null);
        arguments.putString("arg_responseCode", null);
        arguments.putString("arg_yoda_result", null);
        arguments.putString("arg_poi_id", null);
        arguments.putBoolean("arg_voice_confirm", false);
        arguments.putInt("arg_action", DEFAULT_ACTION);
        arguments.putBoolean("arg_is_voice", false);
        arguments.putBoolean("arg_is_checkbox_checked", isChecked);
        arguments.putBoolean("arg_is_first_show", false);
        return arguments;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The start calls before dispatch and the end calls after it bracket the whole result
        // handling.
        MiscMonitor.startActivityResultMonitor();
        MiscMonitor.startActivityResultTrace();
        // Request code 1 carries the verification result
        if (requestCode == 1) {
            // For request code 1, the result goes to LoginUtils tagged with the DYNAMIC type name,
            // and the superclass handler is not called.
            LoginUtils.handleActivityResult(this, LoginRecord.LoginType.DYNAMIC.getTypeName(), requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        MiscMonitor.endActivityResultMonitor();
        MiscMonitor.endActivityResultTrace();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Capturing the checkbox here keeps checkboxChecked current for the onSaveInstanceState
        // that follows a pause.
        this.checkboxChecked = accountCheckBox.isChecked();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same key that initVariables reads back on recreation.
        outState.putBoolean("extra_key_checkbox_is_checked", this.checkboxChecked);
    }
}
