/*
 * Phone-number entry page of the binding flow. Its button reads the number and country code from
 * the input view at click time, bundles them with the ticket and login context, and navigates to
 * BindDynamicVerify. Starting a country pick opens a web page with this class name as "from" and
 * registers a local broadcast receiver for "country_info" the first time. onCountryChosen accepts
 * only data whose source matches that name, and the receiver is unregistered in onDestroy. On
 * resume the page sets BindPhoneActivity's static tag, and the first non-empty input is reported
 * once.
 */
package com.meituan.passport.bindphone;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.android.cashier.dialogfragment.CountryCodeClickListener;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.pojo.CountryData;
import com.meituan.passport.utils.ActionBarHelper;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.PassportMobileInputViewV2;
import com.meituan.retail.v.android.R;
import com.brirotix.impl.PassportUtils;

import java.util.HashMap;

public class BindPhoneMobileIndexFragment extends BindPhoneBaseFragment {
    /**
     * Cleared on the first non-empty text, so the first-input report fires once per fragment
     * instance.
     */
    public boolean firstInputPending = true;
    /**
     * Stays null until a country pick starts. It is created and registered at most once, then
     * released and cleared in onDestroy.
     */
    public BasePassportFragment.CountryInfoBroadcastReceiver countryInfoReceiver;
    public PassportMobileInputViewV2 mobileInput;

    public static void reportPageShow(BindPhoneMobileIndexFragment bindPhoneMobileIndexFragment) {
        LoginReporter.getInstance().reportFragmentEvent(bindPhoneMobileIndexFragment, "c_edycunb");
    }

    @Override
    public final void onCountryChosen(CountryData countryData) {
        if (countryData == null) {
            return;
        }
        // Accepts only data whose source equals this class's name, the value sent as "from" when
        // the picker is opened, so picks started by other pages are ignored.
        if (TextUtils.equals(countryData.getFrom(), getClass().getName())) {
            String countryCode = countryData.getCode();
            countryData.getName();
            PassportMobileInputViewV2 passportMobileInputViewV2 = this.mobileInput;
            // Replaces only the country code and keeps the number already typed.
            passportMobileInputViewV2.setDefaultData(countryCode, passportMobileInputViewV2.getPhoneNumber());
            // Reported with 1 here, against 0 when the picker is opened.
            PassportUtils.reportChooseCountryCode(this.loginType, 1);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.passport_fragment_bindphone_dynamic;
    }

    @Override
    public final void initVariables(Bundle bundle) {
        super.initVariables(bundle);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Context context = getContext();
        // Unregisters only when a receiver exists and a context is available. Clearing the field
        // afterwards lets a later check see that no receiver is held.
        if (this.countryInfoReceiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this.countryInfoReceiver);
            this.countryInfoReceiver = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // The tag is set only when the host is BindPhoneActivity, and it is the exact literal that
        // isPhoneBindPage compares by reference.
        if (activity instanceof BindPhoneActivity) {
            BindPhoneActivity.setPageTag("输入手机号绑定");
        }
        LoginReporter.getInstance().reportPageView(BindPhoneBaseFragment.getLoginTypeName(this.loginType), "c_group_dgqohdu0");
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Runs on every stop, including when this page gives way to the verify page.
        Utils.hideKeyboard(this);
    }

    @Override
    public final void initViews(View view, Bundle bundle) {
        super.initViews(view, bundle);
        PassportButton passportButton = (PassportButton) view.findViewById(R.id.bind_phone_get_dynamic_btn);
        // The number and country code are read from the input when the button is clicked, not when
        // the view is set up.
        passportButton.setClickAction(new ClickAction() {
            @Override
            public final void onClick(View v) {
                String ticket = BindPhoneMobileIndexFragment.this.ticket;
                String number = BindPhoneMobileIndexFragment.this.mobileInput.getParam().number;
                String countryCode = BindPhoneMobileIndexFragment.this.mobileInput.getParam().countryCode;
                // Same key set as the activity's first-page bundle, now with the number and
                // country code filled. The other string values stay null and the flags stay false
                // or 0.
                Bundle args = new Bundle();
                args.putString("arg_phone_number", number);
                args.putString("arg_country_code", countryCode);
                args.putString("arg_ticket", ticket);
                args.putString("arg_requestCode", null);
                args.putString("arg_responseCode", null);
                args.putString("arg_yoda_result", null);
                args.putString("arg_poi_id", null);
                args.putBoolean("arg_voice_confirm", false);
                args.putInt("arg_action", 0);
                args.putBoolean("arg_is_voice", false);
                args.putBoolean("arg_is_checkbox_checked", false);
                args.putBoolean("arg_is_first_show", false);
                args.putString("loginType", BindPhoneMobileIndexFragment.this.loginType);
                args.putString("currentPage", BindPhoneMobileIndexFragment.this.currentPage);
                // Navigates through the host activity, then sends the get-code click reports.
                Utils.navigateTo(BindPhoneMobileIndexFragment.this.getActivity(), NavagateNode.BindDynamicVerify.getNavigationId(), args);
                LoginReporter.getInstance().reportGetCodeClick(BindPhoneMobileIndexFragment.this.getContext(), BindPhoneBaseFragment.getLoginTypeName(BindPhoneMobileIndexFragment.this.loginType));
                PassportUtils.reportButtonClick(BindPhoneMobileIndexFragment.this.loginType, "短信绑定输入手机号", "获取验证码");
            }
        });
        this.mobileInput = (PassportMobileInputViewV2) view.findViewById(R.id.bind_phone_input);
        // The same display-type check that picks the elder theme in the activity enlarges the
        // hint, label and edit text to 22.
        if (ActionBarHelper.getDisplayType() == 1) {
            this.mobileInput.setHintTextSize(22);
            this.mobileInput.setLeftTextSize(22.0f);
            this.mobileInput.setEditTextSize(22);
        }
        this.mobileInput.setPhoneTextWithLabel(this.loginType, "手机号", "短信绑定输入手机号");
        this.mobileInput.setMobileInputTextWatcher(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                // Reported only for the first non-empty input
                if (BindPhoneMobileIndexFragment.this.firstInputPending && !TextUtils.isEmpty(editable)) {
                    // The flag is cleared before reporting, so later edits, including clearing and
                    // retyping, never report again.
                    BindPhoneMobileIndexFragment.this.firstInputPending = false;
                    HashMap reportParams = new HashMap();
                    reportParams.put("login_type", BindPhoneBaseFragment.getLoginTypeName(BindPhoneMobileIndexFragment.this.loginType));
                    LoginReporter.getInstance().reportFirstInput(BindPhoneMobileIndexFragment.this.getActivity(), reportParams);
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        this.mobileInput.setContryCodeClickListener(new CountryCodeClickListener(this, 1));
        this.mobileInput.setCountryCodeChooseListener(new PassportMobileInputViewV2.CountryCodeChooseListener() {
            @Override
            public final void onCountryCodeChosen() {
                // Registration happens only on the first pick while a context exists, and later
                // picks reuse the same receiver.
                if (BindPhoneMobileIndexFragment.this.countryInfoReceiver == null && BindPhoneMobileIndexFragment.this.getContext() != null) {
                    IntentFilter intentFilter = new IntentFilter("country_info");
                    BindPhoneMobileIndexFragment.this.countryInfoReceiver = new BasePassportFragment.CountryInfoBroadcastReceiver(BindPhoneMobileIndexFragment.this);
                    LocalBroadcastManager.getInstance(BindPhoneMobileIndexFragment.this.getContext()).registerReceiver(BindPhoneMobileIndexFragment.this.countryInfoReceiver, intentFilter);
                }
                HashMap urlParams = new HashMap();
                // "from" carries this class name so that onCountryChosen can recognize results
                // meant for this page.
                urlParams.put("from", BindPhoneMobileIndexFragment.this.getClass().getName());
                urlParams.put("noTitleBar", "true");
                Utils.openUrl(BindPhoneMobileIndexFragment.this.getContext(), BindPhoneMobileIndexFragment.this.getString(R.string.passport_choose_country_code_url), urlParams);
                PassportUtils.reportChooseCountryCode(BindPhoneMobileIndexFragment.this.loginType, 0);
            }
        });
        // initView runs after all listeners are attached. The inherited area code and mobile
        // values then fill the input as defaults.
        this.mobileInput.initView();
        this.mobileInput.setDefaultData(this.areaCode, this.mobile);
        passportButton.bindInputView(this.mobileInput);
    }
}
