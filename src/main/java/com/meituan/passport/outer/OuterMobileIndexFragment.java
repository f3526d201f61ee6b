package com.meituan.passport.outer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.passport.ServiceFactory;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.login.fragment.MobileIndexFragment;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.RequestAware;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.PassportUtils;
import com.meituan.passport.view.PassportButton;
import com.meituan.retail.v.android.R;

/**
 * The SMS login entry shown when the login page is opened from outside (outer login): the number
 * and the agreement box of the mobile index page, but "get code" asks the server for the code
 * here and goes to the code page with the answer. The box's state is kept in the passport storage.
 */
public class OuterMobileIndexFragment extends MobileIndexFragment {

    public android.widget.CompoundButton agreementCheckBox;
    public com.meituan.passport.view.PassportMobileInputViewV2 phoneInputView;
    public CIPStorageCenter storage;
    /** The OAuth item the agreement dialog was opened for, "" for the SMS login. */
    public String pendingAgreementData = "";

    @Override
    public void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        storage = PassportUtils.getPassportStorage();
        if (storage != null && (savedInstanceState == null || !savedInstanceState.containsKey("extra_key_checkbox_is_checked"))) {
            checkboxChecked = storage.getBoolean("passport_operator_checkbox", checkboxChecked);
        }
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        agreementCheckBox = mobileCheckBox;
        phoneInputView = mobileInputView;
        if (storage != null) {
            agreementCheckBox.setOnCheckedChangeListener(new OuterCheckboxListener(this));
        }
        PassportButton getCode = (PassportButton) view.findViewById(R.id.passport_get_code);
        getCode.setClickAction(new OuterLoginClickListener(this));
    }

    /** Asks the server for an SMS code for the entered number. */
    public void startDynamicLogin() {
        String number = phoneInputView.getPhoneNumber();
        if (TextUtils.isEmpty(number)) {
            return;
        }
        String countryCode = phoneInputView.getCountryCode();
        MobileParams params = new MobileParams();
        params.mobile = ParamEncoder.encode(new Mobile(number, TextUtils.isEmpty(countryCode) ? "86" : countryCode));
        ServiceFactory provider = androidx.core.math.CommonUtils.getPassportInstance();
        BaseRequestService service = (BaseRequestService) ((NeoCommonUtils) provider)
                .createPassportService(NetWorkServiceType.TYPE_REQUESTCODE);
        service.setRequest(params);
        RequestAware requestAware = (RequestAware) service;
        requestAware.setFragment(this);
        requestAware.setSuccessListener(new OuterSmsCodeCallback(this));
        requestAware.setErrorHandler(this::handleApiError);
        requestAware.retry();
    }

    /** A failed code request is reported; the request's own error handling shows it. */
    public boolean handleApiError(ApiException exception, boolean hasError) {
        if (exception != null) {
            LoginReporter.getInstance().reportDynamicLoginFailure(getActivity(), 0, exception.code);
        }
        return true;
    }

    /**
     * Asks for the agreement before logging in; data names the OAuth item to go on with, null or
     * "" for the SMS login.
     */
    public void showAgreementDialog(String errorCode, String type, String data) {
        pendingAgreementData = data == null ? "" : data;
        showPrivacyAgreementDialog(type, v -> onPrimaryAction(this));
    }

    /** The agreement was accepted: the box is ticked and the chosen login goes on. */
    public static void onPrimaryAction(OuterMobileIndexFragment fragment) {
        new OuterAgreementListener(fragment).onFailure(fragment.pendingAgreementData);
        fragment.pendingAgreementData = "";
    }

    /** The agreement was declined: the box stays as it was and nothing starts. */
    public static void onSecondaryAction(OuterMobileIndexFragment fragment) {
        fragment.pendingAgreementData = "";
        fragment.setCheckBoxChecked(fragment.agreementCheckBox, false);
    }

    public void onAgreementCheckedChanged(String type, boolean checked) {
        checkboxChecked = checked;
    }
}
