/*
 * Takes the phone number, prefilled from PHONE_NUMBER, and checks it. It then asks for an SMS code
 * through the TYPE_SEND_SMS_CODE network service. In the callback it navigates to CheckSecurity
 * with a fresh bundle holding the number, the country code and the response's requestCode and
 * responseCode. Those two codes travel through the later steps and go out with the new password in
 * InputNewPasswordFragment.
 */
package com.meituan.passport.mtui.retrieve;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.ServiceManager;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.mtui.PassportArguments;
import com.meituan.passport.mtui.R;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.request.SendSmsRequest;
import com.meituan.passport.pojo.response.SendSmsResponse;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.NetworkRequest;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.navigation.NavControllerUtils;

/**
 * First step of the password retrieval: the account's phone number (filled in from the arguments).
 * Next asks for an SMS code to it and goes on to CheckSecurity with the number and the SMS's codes.
 */
public class InputAccountFragment extends BasePassportFragment {
    /**
     * Bundle key for the SMS response's code on its way to the later steps;
     * InputNewPasswordFragment reads both of these keys back.
     */
    public static final String REQUEST_CODE = "requestCode";
    public static final String RESPONSE_CODE = "responseCode";

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_retrieve_input_account;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        EditText mobileInput = (EditText) view.findViewById(R.id.passport_retrieve_mobile);
        mobileInput.setText(arguments.getString(PassportArguments.PHONE_NUMBER));
        // A missing or empty country code defaults to "86". The value is fixed when the view is
        // built, so only the number can change afterwards.
        String countryCode = TextUtils.isEmpty(arguments.getString(PassportArguments.COUNTRY_CODE))
                ? "86" : arguments.getString(PassportArguments.COUNTRY_CODE);
        // Spaces are removed before validation; for example "138 0000 0000" is checked and sent as
        // "13800000000".
        view.findViewById(R.id.passport_retrieve_next).setOnClickListener(
                v -> sendCode(new Mobile(mobileInput.getText().toString().replace(" ", ""), countryCode)));
    }

    private void sendCode(Mobile mobile) {
        // An invalid number stops here with a toast, and no request is made.
        if (!Utils.isValidPhone(mobile.number)) {
            ToastUtils2.createToast(getActivity(), R.string.passport_please_enter_phone).show();
            return;
        }
        SendSmsRequest request = new SendSmsRequest();
        request.mobile = ParamEncoder.of(mobile);
        NetworkRequest<SendSmsRequest, SendSmsResponse> service = ServiceManager.getInstance().getService(NetWorkServiceType.TYPE_SEND_SMS_CODE);
        service.setActivity(getActivity());
        service.setParams(request);
        service.setCallback(response -> {
            // The response can arrive after the fragment has left its activity; in that case
            // nothing navigates.
            if (getActivity() == null) {
                return;
            }
            // Builds a fresh bundle rather than copying the page's arguments, so only the number,
            // country code and the two response codes go on.
            Bundle arguments = new PassportArguments.Builder().phoneNumber(mobile.number).countryCode(mobile.countryCode).build();
            arguments.putString(REQUEST_CODE, response.requestCode);
            arguments.putString(RESPONSE_CODE, response.responseCode);
            NavControllerUtils.findNavController(getActivity()).navigate(RetrieveNavigateType.CheckSecurity.getValue(), arguments);
        });
        service.execute();
    }
}
