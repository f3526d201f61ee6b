/*
 * Signs the user in with a phone number and password. initVariables reads the number, country code
 * and agreement tick from saved state or page arguments, and initViews fills the fields from them
 * and wires the login button, the agreement toggles and the switches to the SMS code page. onPause
 * and onSaveInstanceState copy the current values back, so a recreated page shows them again.
 * doLogin encodes the number and password into the presenter's request, and the presenter reports
 * back through onSuccess and onError. After initViews, mobileInputView and agreementCheckBox point
 * to the same views as accountInputView and accountCheckBox.
 */
package com.meituan.passport.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.SuccessCallback;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.fragment.presenter.AccountLoginPresenter;
import com.meituan.passport.login.fragment.presenter.LoginView;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.request.PasswordLoginParams;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.PassportMobileInputViewV2;
import com.meituan.passport.view.PwdInputView;
import com.meituan.passport.view.TextButton;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.NavControllerUtils;

/**
 * Account and password login (the AccountPassword page): the number and password are sent once
 * the privacy agreement is ticked; the link below opens the SMS code login. The number and the
 * checkbox are carried in from and out to the other login pages.
 */
public class AccountLoginFragment extends BasePassportFragment implements LoginView<Object> {

    public PassportMobileInputViewV2 accountInputView;
    /** The number field, as the retrieve-password dialog reads it. */
    public PassportMobileInputViewV2 mobileInputView;
    public PwdInputView passwordInputView;
    public CompoundButton accountCheckBox;
    /** The same box as accountCheckBox, under the name the click listeners read. */
    public CompoundButton agreementCheckBox;
    public TextView agreementTextView;
    public View agreementLayout;
    public PassportButton loginButton;
    public boolean checkboxChecked;
    /** Told when the agreement dialog was confirmed. */
    public SuccessCallback successCallback;
    public String savedCountryCode;
    public String savedPhoneNumber;
    public AccountLoginPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_mobilepassword;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        // Saved state wins over arguments, so a rebuilt page shows what the user had entered
        // rather than what the previous page passed in.
        Bundle source = savedInstanceState != null ? savedInstanceState : getArguments();
        if (source != null) {
            // Saved state holds the extra_key_ names written by onSaveInstanceState, and arguments
            // hold the arg_ names written by buildLoginArguments; containsKey picks whichever set
            // this bundle has, and a missing key leaves the field null or the tick false.
            savedCountryCode = source.containsKey("extra_key_mobile_country_code") ? source.getString("extra_key_mobile_country_code") : source.getString("arg_country_code");
            savedPhoneNumber = source.containsKey("extra_key_mobile_phone_number") ? source.getString("extra_key_mobile_phone_number") : source.getString("arg_phone_number");
            checkboxChecked = source.getBoolean(source.containsKey("extra_key_checkbox_is_checked") ? "extra_key_checkbox_is_checked" : "arg_is_checkbox_checked", false);
        }
        // The presenter is created before the views exist; doLogin is the first code here that
        // uses it.
        presenter = new AccountLoginPresenter(this, this);
        initAccountCheckboxCallback();
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        accountInputView = (PassportMobileInputViewV2) view.findViewById(R.id.passport_account_input);
        // Fills the fields from the values read in initVariables, which are null when neither
        // bundle had them.
        accountInputView.setDefaultData(savedCountryCode, savedPhoneNumber);
        mobileInputView = accountInputView;
        passwordInputView = (PwdInputView) view.findViewById(R.id.passport_password_input);
        accountCheckBox = (CompoundButton) view.findViewById(R.id.passport_account_checkbox);
        agreementCheckBox = accountCheckBox;
        // Goes through setCheckBoxChecked so the box and the checkboxChecked field start in step.
        setCheckBoxChecked(accountCheckBox, checkboxChecked);
        // Tapping the agreement text or its row flips the box, so the whole row acts as the
        // checkbox.
        View.OnClickListener toggle = v -> setCheckBoxChecked(accountCheckBox, !accountCheckBox.isChecked());
        agreementTextView = (TextView) view.findViewById(R.id.passport_account_privacy_text);
        agreementTextView.setOnClickListener(toggle);
        agreementLayout = view.findViewById(R.id.passport_account_privacy_layout);
        agreementLayout.setOnClickListener(toggle);
        loginButton = (PassportButton) view.findViewById(R.id.passport_account_login_button);
        loginButton.setClickAction(new AccountPasswordLoginListener(this));
        // Only password edits re-check the button here, because no listener is attached to the
        // number field in this class; the direct call sets the initial state.
        passwordInputView.setTextChangeListener(editable -> onInputChanged(this));
        onInputChanged(this);
        view.findViewById(R.id.passport_account_dynamic_login).setOnClickListener(v -> navigateToDynamicAccountLogin());
        initAccountOtherLoginButton(view);
    }

    /** The login button is on once both a number and a password are entered. */
    public static void onInputChanged(AccountLoginFragment fragment) {
        // The button is null before initViews finds it, so the call does nothing then. For
        // example, a number with an empty password leaves the button disabled.
        if (fragment.loginButton != null) {
            fragment.loginButton.setEnabled(!TextUtils.isEmpty(fragment.accountInputView.getPhoneNumber())
                    && !TextUtils.isEmpty(fragment.passwordInputView.getEditText()));
        }
    }

    /** The login button was pressed. */
    public static void onButtonClick(AccountLoginFragment fragment) {
        // Builds a new listener on each call instead of reusing the one set on the button, then
        // runs it as if the button were clicked.
        new AccountPasswordLoginListener(fragment).onClick(fragment.loginButton);
    }

    /**
     * Updates checkboxChecked even when the box is null, so the value that onSaveInstanceState
     * writes stays right before the views exist.
     */
    public void setCheckBoxChecked(CompoundButton checkBox, boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
        checkboxChecked = checked;
    }

    public void initAccountOtherLoginButton(View view) {
        TextButton other = (TextButton) view.findViewById(R.id.passport_login_other);
        if (other != null) {
            // The arguments are built at click time, so the number and tick carried over are the
            // current ones, not those from when the page was created.
            other.setClickAction(v -> showOtherLoginTypes(accountInputView, buildLoginArguments(), LoginRecord.LoginType.ACCOUNT));
        }
    }

    /** From the account login the other way in is the SMS code login, with the number carried over. */
    public void showOtherLoginTypes(View anchor, Bundle arguments, LoginRecord.LoginType current) {
        // ACCOUNT leads to the SMS code page and every other type leads to the account page; the
        // anchor view only serves to find the navigation controller.
        LoginNavigateType target = current == LoginRecord.LoginType.ACCOUNT ? LoginNavigateType.DynamicAccount : LoginNavigateType.AccountPassword;
        NavControllerUtils.requireNavController(anchor).navigate(target.getNavigationId(), arguments);
    }

    /** The other way of this page: the SMS code login. */
    public void switchLoginType() {
        navigateToDynamicAccountLogin();
    }

    public void navigateToDynamicAccountLogin() {
        // Carries the same arguments as the other-login button, so the SMS page opens with this
        // number and this tick.
        NavControllerUtils.requireNavController(accountInputView).navigate(LoginNavigateType.DynamicAccount.getNavigationId(), buildLoginArguments());
    }

    /** Shown when login is pressed with the agreement unticked. */
    public void showAgreementHint() {
        showAccountAgreementDialog();
    }

    /** Asks for the agreement first; agreeing ticks the box and logs in. */
    public void showAccountAgreementDialog() {
        // Confirming ticks the box, calls successCallback (which by default ticks it again), then
        // logs in at once without another press of the button.
        showPrivacyAgreementDialog("account", v -> {
            setCheckBoxChecked(accountCheckBox, true);
            if (successCallback != null) {
                successCallback.onSuccess();
            }
            performAccountLogin();
        });
    }

    public void showPrivacyAgreementDialog(String type, View.OnClickListener confirm) {
        ConfirmDialog.Builder builder = ConfirmDialog.Builder.create();
        builder.setTitle(getString(R.string.passport_privacy_dialog_title));
        // The dialog repeats the agreement text shown on the page, and falls back to an empty
        // message if the views are not built yet.
        builder.setMessage(agreementTextView != null ? agreementTextView.getText() : "");
        builder.setConfirmListener(confirm);
        builder.setLayoutResId(R.layout.passport_fragment_privacy_agreement_dialog);
        // The tag includes the type, so dialogs opened for different types get different tags.
        builder.build().show(getChildFragmentManager(), "privacyAgreementDialog_" + type);
    }

    public void initAccountCheckboxCallback() {
        // This is the default callback; the agreement dialog runs it before logging in. Any caller
        // may replace it because the field is public.
        successCallback = () -> setCheckBoxChecked(accountCheckBox, true);
    }

    public void performAccountLogin() {
        doLogin();
    }

    /** Sends the number and password. */
    public void doLogin() {
        String number = accountInputView.getPhoneNumber();
        String password = passwordInputView.getEditText();
        // The agreement dialog reaches this point without checking the button state, so empty
        // input is dropped here.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(password)) {
            return;
        }
        String countryCode = accountInputView.getCountryCode();
        PasswordLoginParams params = new PasswordLoginParams();
        // An empty country code falls back to 86, the same default as the SMS code page; for
        // example, a number with no code chosen is sent as Mobile(number, "86").
        params.mobile = ParamEncoder.encode(new Mobile(number, TextUtils.isEmpty(countryCode) ? "86" : countryCode));
        params.password = ParamEncoder.encode(password);
        // The parameters must be set before login() is called.
        presenter.setRequestParams(params);
        presenter.login();
    }

    /** The number, country code and checkbox; every other key of the next page starts empty. */
    public Bundle buildLoginArguments() {
        Bundle arguments = new Bundle();
        arguments.putString("arg_phone_number", accountInputView.getPhoneNumber());
        arguments.putString("arg_country_code", accountInputView.getCountryCode());
        arguments.putString("arg_ticket", null);
        arguments.putString("arg_requestCode", null);
        arguments.putString("arg_responseCode", null);
        arguments.putString("arg_yoda_result", null);
        arguments.putString("arg_poi_id", null);
        arguments.putBoolean("arg_voice_confirm", false);
        arguments.putInt("arg_action", 0);
        arguments.putBoolean("arg_is_voice", false);
        // Read from the box itself, or false before the views exist, rather than from the
        // checkboxChecked field.
        arguments.putBoolean("arg_is_checkbox_checked", accountCheckBox != null && accountCheckBox.isChecked());
        arguments.putBoolean("arg_is_first_show", false);
        return arguments;
    }

    /** The presenter's success callback hands the user on; the page only leaves the error state. */
    @Override
    public void onSuccess(Object result) {
        onInputChanged(this);
    }

    @Override
    public void onError(@NonNull ApiException error) {
        // A failure without a message shows nothing and leaves the page as it was.
        if (!TextUtils.isEmpty(error.getMessage())) {
            passwordInputView.showError(error.getMessage(), "account", "password");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copies the views into the fields that onSaveInstanceState writes, so the saved state
        // holds what the user last entered.
        if (accountInputView != null) {
            savedCountryCode = accountInputView.getCountryCode();
            savedPhoneNumber = accountInputView.getPhoneNumber();
        }
        if (accountCheckBox != null) {
            checkboxChecked = accountCheckBox.isChecked();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null values are left out; on restore containsKey is then false and initVariables looks
        // up the arg_ key of this same bundle instead.
        if (savedCountryCode != null) {
            outState.putString("extra_key_mobile_country_code", savedCountryCode);
        }
        if (savedPhoneNumber != null) {
            outState.putString("extra_key_mobile_phone_number", savedPhoneNumber);
        }
        // The tick is always written, so a restored page always takes it from the extra_key_
        // entry.
        outState.putBoolean("extra_key_checkbox_is_checked", checkboxChecked);
    }
}
