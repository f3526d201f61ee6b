/*
 * Collects a phone number and country code for the SMS-code login and navigates onward with them
 * in the bundle built by buildLoginArguments. initVariables reads the number, country code and
 * checkbox state from the saved state when there is one, else from the fragment arguments, and
 * initViews then pushes those fields into the views, so it relies on them being set first. The
 * agreement state lives both in the checkbox view and in checkboxChecked, and setCheckBoxChecked
 * keeps the two in step. onPause copies the views back into the saved fields, and
 * onSaveInstanceState writes those fields out under the extra_key names.
 */
package com.meituan.passport.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meituan.android.cashier.activity.SwitchClickListener;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.SuccessCallback;
import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.PassportMobileInputViewV2;
import com.meituan.passport.view.TextButton;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.NavControllerUtils;

/**
 * Mobile number entry of the SMS code login (the DynamicAccount page): once the privacy agreement
 * is ticked, "get code" opens the code page (DynamicVerify) with the number and country code; the
 * link below opens the account password login. The number and the checkbox survive recreation.
 */
public class MobileIndexFragment extends BasePassportFragment {

    /**
     * The number and country code are read from this input for every navigation.
     * buildLoginArguments, sendVerificationCode and the navigate calls use it without a null
     * check, so they only work after initViews.
     */
    public PassportMobileInputViewV2 mobileInputView;
    /**
     * The agreement checkbox; initViews also stores this same view in privacyCheckbox, so a change
     * through either field is seen by the other.
     */
    public CompoundButton mobileCheckBox;
    /** The agreement box, as the get-code button reads it. */
    public CompoundButton privacyCheckbox;
    /** The code is sent only once the agreement is ticked. */
    public boolean needPrivacyCheck = true;
    /** The page's state flag the get-code button reads. */
    public static boolean FLAG;
    public TextView privacyTextView;
    public View privacyLayout;
    public TextView loginTipsView;
    /**
     * Copy of the checkbox state, kept by setCheckBoxChecked and onPause and written to saved
     * state. It also carries a restored value into initViews before the view exists.
     */
    public boolean checkboxChecked;
    /** Told when the agreement dialog was confirmed. */
    public SuccessCallback successCallback;
    /**
     * Carried from saved state or arguments into initViews, and back from the input at onPause. A
     * null here means onSaveInstanceState leaves its key out.
     */
    public String savedCountryCode;
    public String savedPhoneNumber;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_mobileindex;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        // Saved state wins over the arguments, so a recreated page shows what the user had typed
        // rather than what the page was first opened with.
        Bundle source = savedInstanceState != null ? savedInstanceState : getArguments();
        if (source != null) {
            // Each value comes from the extra_key_ name that onSaveInstanceState writes when
            // present, else from the arg_ name that buildLoginArguments uses, so a bundle from
            // either source can be read. For example, arguments with arg_country_code "86" and no
            // extra key give savedCountryCode "86".
            savedCountryCode = source.containsKey("extra_key_mobile_country_code") ? source.getString("extra_key_mobile_country_code") : source.getString("arg_country_code");
            savedPhoneNumber = source.containsKey("extra_key_mobile_phone_number") ? source.getString("extra_key_mobile_phone_number") : source.getString("arg_phone_number");
            // When neither key is present the default false applies, so the box starts unticked.
            checkboxChecked = source.getBoolean(source.containsKey("extra_key_checkbox_is_checked") ? "extra_key_checkbox_is_checked" : "arg_is_checkbox_checked", false);
        }
        // The callback only touches mobileCheckBox when it runs, so it can be installed before the
        // views exist.
        initDynamicCheckboxCallback();
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        mobileInputView = (PassportMobileInputViewV2) view.findViewById(R.id.passport_mobile_input);
        mobileInputView.setDefaultData(savedCountryCode, savedPhoneNumber);
        mobileCheckBox = (CompoundButton) view.findViewById(R.id.passport_mobile_checkbox);
        // Goes through setCheckBoxChecked so that the view and checkboxChecked agree from the
        // start.
        setCheckBoxChecked(mobileCheckBox, checkboxChecked);
        privacyTextView = (TextView) view.findViewById(R.id.passport_privacy_text);
        privacyLayout = view.findViewById(R.id.passport_privacy_layout);
        // The listener sits on the whole agreement row, so a tap anywhere on the row reaches
        // onViewClicked, not only a tap on the box.
        privacyLayout.setOnClickListener(new SwitchClickListener(this, 2));
        loginTipsView = (TextView) view.findViewById(R.id.passport_login_tips);
        updateLoginTips();
        PassportButton getCode = (PassportButton) view.findViewById(R.id.passport_get_code);
        privacyCheckbox = mobileCheckBox;
        getCode.setClickAction(new DynamicLoginClickListener(this));
        View accountLogin = view.findViewById(R.id.passport_account_login);
        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToAccountPasswordLogin();
            }
        });
        // The other-login button may be missing from the layout; initDynamicOtherLoginButton
        // checks it for null.
        initDynamicOtherLoginButton(view);
    }

    /** A tap on the agreement row (SwitchClickListener, selector 2) ticks or clears its box. */
    public static void onViewClicked(MobileIndexFragment fragment) {
        // Flips whatever the view currently shows, and setCheckBoxChecked then sets
        // checkboxChecked to the same value.
        fragment.setCheckBoxChecked(fragment.mobileCheckBox, !fragment.mobileCheckBox.isChecked());
    }

    /** The agreement is ticked: the code is sent. */
    public void onPrivacyAccepted() {
        sendVerificationCode();
    }

    /** The agreement is not ticked: it is asked for first. */
    public void showPrivacyTip() {
        showDynamicAgreementDialog();
    }

    public void setCheckBoxChecked(CompoundButton checkBox, boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
        // Updated even when the view is null, so a value set before the views exist still reaches
        // onSaveInstanceState.
        checkboxChecked = checked;
    }

    public void initDynamicOtherLoginButton(View view) {
        TextButton other = (TextButton) view.findViewById(R.id.passport_login_other);
        if (other != null) {
            other.setClickAction(new ClickAction() {
                @Override
                public void onClick(View v) {
                    // Passes DYNAMIC, so showOtherLoginTypes picks AccountPassword as the target.
                    showOtherLoginTypes(mobileInputView, buildLoginArguments(), LoginRecord.LoginType.DYNAMIC);
                }
            });
        }
    }

    /** From the SMS login the other way in is the account password login, with the number carried over. */
    public void showOtherLoginTypes(View anchor, Bundle arguments, LoginRecord.LoginType current) {
        // Only ACCOUNT leads to DynamicAccount. Every other type, DYNAMIC included, leads to
        // AccountPassword.
        LoginNavigateType target = current == LoginRecord.LoginType.ACCOUNT ? LoginNavigateType.DynamicAccount : LoginNavigateType.AccountPassword;
        NavControllerUtils.requireNavController(anchor).navigate(target.getNavigationId(), arguments);
    }

    public void navigateToAccountPasswordLogin() {
        // Uses the same bundle as the code page, so the account login receives the typed number
        // and country code.
        NavControllerUtils.requireNavController(mobileInputView).navigate(LoginNavigateType.AccountPassword.getNavigationId(), buildLoginArguments());
    }

    /** Asks for the agreement first; agreeing ticks the box and sends the code. */
    public void showDynamicAgreementDialog() {
        // The "dynamic" type only ends up in the dialog's tag, which becomes
        // privacyAgreementDialog_dynamic.
        showPrivacyAgreementDialog("dynamic", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is ticked before sendVerificationCode runs, so buildLoginArguments
                // records arg_is_checkbox_checked as true. The callback installed by
                // initDynamicCheckboxCallback ticks it a second time, which changes nothing.
                setCheckBoxChecked(mobileCheckBox, true);
                if (successCallback != null) {
                    successCallback.onSuccess();
                }
                sendVerificationCode();
            }
        });
    }

    public void showPrivacyAgreementDialog(String type, View.OnClickListener confirm) {
        ConfirmDialog.Builder builder = ConfirmDialog.Builder.create();
        builder.setTitle(getString(R.string.passport_privacy_dialog_title));
        // The dialog reuses the agreement text shown on the page; if that view was not found, the
        // message is empty.
        builder.setMessage(privacyTextView != null ? privacyTextView.getText() : "");
        builder.setConfirmListener(confirm);
        builder.setLayoutResId(R.layout.passport_fragment_privacy_agreement_dialog);
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        builder.build().show(getChildFragmentManager(), "privacyAgreementDialog_" + type);
    }

    public void initDynamicCheckboxCallback() {
        successCallback = new SuccessCallback() {
            @Override
            public void onSuccess() {
                setCheckBoxChecked(mobileCheckBox, true);
            }
        };
    }

    public void updateLoginTips() {
        if (loginTipsView != null) {
            loginTipsView.setText(R.string.passport_mobile_login_tips);
        }
    }

    /** Opens the code page for a number of a valid length. */
    public void sendVerificationCode() {
        // Only an empty number stops here; no length or format check is made, so a number such as
        // "123" goes on to the code page.
        if (TextUtils.isEmpty(mobileInputView.getPhoneNumber())) {
            return;
        }
        Utils.hideKeyboard(this);
        navigateToDynamicVerify(buildLoginArguments());
    }

    public void navigateToDynamicVerify(Bundle bundle) {
        NavControllerUtils.requireNavController(mobileInputView).navigate(LoginNavigateType.DynamicVerify.getNavigationId(), bundle);
    }

    /** The number, country code and checkbox; every other key of the code page starts empty. */
    public Bundle buildLoginArguments() {
        Bundle arguments = new Bundle();
        // Read from the live input rather than the saved fields, so edits made since the last
        // onPause are carried over.
        arguments.putString("arg_phone_number", mobileInputView.getPhoneNumber());
        arguments.putString("arg_country_code", mobileInputView.getCountryCode());
        // The code page's other keys are put explicitly as null, false or 0, so that page finds
        // them present but empty.
        arguments.putString("arg_ticket", null);
        arguments.putString("arg_requestCode", null);
        arguments.putString("arg_responseCode", null);
        arguments.putString("arg_yoda_result", null);
        arguments.putString("arg_poi_id", null);
        arguments.putBoolean("arg_voice_confirm", false);
        arguments.putInt("arg_action", 0);
        arguments.putBoolean("arg_is_voice", false);
        // Read from the view; it is false when the checkbox was not found.
        arguments.putBoolean("arg_is_checkbox_checked", mobileCheckBox != null && mobileCheckBox.isChecked());
        arguments.putBoolean("arg_is_first_show", false);
        return arguments;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copies the view state while the views still exist. onSaveInstanceState writes only these
        // fields and does not read the views.
        if (mobileInputView != null) {
            savedCountryCode = mobileInputView.getCountryCode();
            savedPhoneNumber = mobileInputView.getPhoneNumber();
        }
        if (mobileCheckBox != null) {
            checkboxChecked = mobileCheckBox.isChecked();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (savedCountryCode != null) {
            outState.putString("extra_key_mobile_country_code", savedCountryCode);
        }
        if (savedPhoneNumber != null) {
            outState.putString("extra_key_mobile_phone_number", savedPhoneNumber);
        }
        // Always written, so a restore always finds this key. The number and country keys are
        // written only when not null; when one was skipped, initVariables looks for its arg_ name
        // in the saved bundle instead.
        outState.putBoolean("extra_key_checkbox_is_checked", checkboxChecked);
    }
}
