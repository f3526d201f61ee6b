/*
 * A larger-text variant of the phone-number (SMS or voice code) login entry screen, built on
 * MobileIndexFragment. Like its account counterpart, it resolves the agreement checkbox state from
 * arguments and then saved state. It applies that state in initViews, captures it in onPause and
 * saves it in onSaveInstanceState. Navigation to account-password login and to code verification
 * goes through the NavController found from mobileInputView, using the elder navigation ids.
 * buildLoginArguments supplies the Bundle for the chooser and the password route. Confirming the
 * agreement dialog ticks the checkbox and sends the verification code right away.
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
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.view.TextButton;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.NavControllerUtils;
import com.brirotix.impl.PassportUtils;

public class ElderMobileIndexFragment extends MobileIndexFragment {
    /**
     * Holds 0, the same value buildLoginArguments writes as a literal under "arg_action".
     */
    public static final int DEFAULT_ACTION;

    static {
        DEFAULT_ACTION = 0;
    }

    public ElderMobileIndexFragment() {
    }

    @Override
    public final void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        // Arguments are read first and the saved state second, so after recreation the saved tick
        // overrides the launch value. A saved bundle without the key leaves the argument value
        // untouched.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.checkboxChecked = (new OcrArgsCallback(arguments)).isCheckboxChecked();
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("extra_key_checkbox_is_checked")) {
            this.checkboxChecked = savedInstanceState.getBoolean("extra_key_checkbox_is_checked");
        }
    }

    @Override
    public final void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Applies the value resolved in initVariables to mobileCheckBox.
        this.setCheckBoxChecked(this.mobileCheckBox, this.checkboxChecked);

        // With null listeners, taps on the privacy text and its layout do nothing here.
        privacyTextView.setOnClickListener(null);
        privacyLayout.setOnClickListener(null);

        mobileInputView.setHintTextSize(22);
        mobileInputView.setLeftTextSize(22.0F);
        mobileInputView.setEditTextSize(22);
        // parseColorOrDefault returns -16777216 (0xFF000000, opaque black) if the string fails to
        // parse.
        mobileInputView.setHintTextColor(NeoCommonUtils.parseColorOrDefault("#ff999999", -16777216));
        mobileInputView.setLeftTextColor(NeoCommonUtils.parseColorOrDefault("#ff111111", -16777216));
    }

    @Override
    public final void initDynamicOtherLoginButton(View view) {
        TextButton otherLoginTypeTextView = view.findViewById(R.id.passport_login_other);
        otherLoginTypeTextView.setClickAction(new ClickAction() {
            @Override
            public void onClick(View view) {
                // Builds the Bundle at click time, so the chooser gets the number and checkbox
                // state currently on screen.
                showOtherLoginTypes(mobileInputView, buildLoginArguments(), LoginRecord.LoginType.DYNAMIC);
                PassportUtils.reportSwitchLoginTypeButton("dynamic", "使用其他方式登录");
            }
        });
        // INVISIBLE keeps the button's layout space when DYNAMIC has no other login type.
        if (!OAuthCenter.INSTANCE.hasOtherLoginType(LoginRecord.LoginType.DYNAMIC)) {
            otherLoginTypeTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void navigateToAccountPasswordLogin() {
        // The click is logged before navigation, using the parent fragment and the two fixed ids.
        StatisticsWriter.writeModelClick2(this.getParentFragment(), "b_ri1hsu34", "c_hvcwz3nv");
        // Carries the typed number, country code and checkbox state to the password screen.
        Bundle bundle = this.buildLoginArguments();
        NavControllerUtils.requireNavController(mobileInputView).navigate(ElderLoginNavigateType.AccountPassword.getNavigationId(), bundle);
    }

    @Override
    public final void showDynamicAgreementDialog() {
        // Confirming the dialog ticks the checkbox, reports the click, then calls
        // sendVerificationCode, so the user need not tap send again.
        this.showPrivacyAgreementDialog("dynamic", new View.OnClickListener() {
            public void onClick(View v) {
                ElderMobileIndexFragment.this.setCheckBoxChecked(mobileCheckBox, true);
                LoginReporter.getInstance().reportAgreementDialogClick(ElderMobileIndexFragment.this.getActivity(), true, "短信-语音验证码登录");
                ElderMobileIndexFragment.this.sendVerificationCode();
            }
        });
    }

    @Override
    public final void initDynamicCheckboxCallback() {
        // onSuccess only ticks the checkbox. onCheckboxClick reports "取消" when mobileCheckBox is
        // null or unchecked.
        this.successCallback = new SuccessCallback() {
            public void onSuccess() {
                ElderMobileIndexFragment.this.setCheckBoxChecked(mobileCheckBox, true);
            }

            public void onCheckboxClick(View view) {
                CompoundButton checkbox = mobileCheckBox;
                boolean isChecked = false;
                if (checkbox != null) {
                    isChecked = checkbox.isChecked();
                }

                LoginReporter.getInstance().reportCheckboxClick(ElderMobileIndexFragment.this.getActivity(), isChecked ? "勾选" : "取消", "dynamic");

            }
        };
    }

    @Override
    public final int getLayoutId() {
        return R.layout.passport_fragment_elder_mobileindex;
    }

    @Override
    public final void updateLoginTips() {
        // Skips the update when the tips view is null.
        if (loginTipsView != null) {
            loginTipsView.setText(R.string.passport_mobile_login_tips_elder);
        }

    }

    @Override
    public final void navigateToDynamicVerify(Bundle bundle) {
        // Unlike the password route, this forwards the caller's Bundle unchanged instead of
        // building one with buildLoginArguments.
        NavControllerUtils.requireNavController(mobileInputView).navigate(ElderLoginNavigateType.DynamicVerify.getNavigationId(), bundle);
    }

    /**
     * A new Bundle on each call. Only the number, country code and checkbox state are read from
     * views; the remaining keys are present with null, false or 0.
     */
    public final Bundle buildLoginArguments() {
        String username = mobileInputView.getPhoneNumber();
        String countryCode = mobileInputView.getCountryCode();
        boolean isChecked = mobileCheckBox.isChecked();
        Bundle arguments = new Bundle();
        arguments.putString("arg_phone_number", username);
        arguments.putString("arg_country_code", countryCode);
        arguments.putString("arg_ticket", null);
        arguments.putString("arg_requestCode", null);
        arguments.putString("arg_responseCode", null);
        arguments.putString("arg_yoda_result", null);
        arguments.putString("arg_poi_id", null);
        arguments.putBoolean("arg_voice_confirm", false);
        arguments.putInt("arg_action", 0);
        arguments.putBoolean("arg_is_voice", false);
        arguments.putBoolean("arg_is_checkbox_checked", isChecked);
        arguments.putBoolean("arg_is_first_show", false);
        return arguments;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The start calls here and the end calls after dispatch bracket the result handling.
        MiscMonitor.startActivityResultMonitor();
        MiscMonitor.startActivityResultTrace();
        // Request code 1 carries the verification result
        if (requestCode == 1) {
            // Request code 1 goes to LoginUtils with the DYNAMIC type name. Other codes fall
            // through to the superclass.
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
        // Keeps checkboxChecked current for the save that follows a pause.
        this.checkboxChecked = mobileCheckBox.isChecked();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The null checks mean the country code or phone number key is absent, not present with
        // null, when nothing was stored.
        if (savedCountryCode != null) {
            outState.putString("extra_key_mobile_country_code", savedCountryCode);
        }

        if (savedPhoneNumber != null) {
            outState.putString("extra_key_mobile_phone_number", savedPhoneNumber);
        }

        // Read back by initVariables under the same key.
        outState.putBoolean("extra_key_checkbox_is_checked", this.checkboxChecked);
    }
}
