/*
 * Keeps one BindPhoneRequest for the fragment's life and fills it in three stages. initVariables
 * adds the arguments' codes as extras, the SMS callback in sendCode sets the request and response
 * codes of the new number's SMS, and bind adds the entered number and code before sending it. Both
 * network calls go through ServiceManager services that take the activity, the params and a
 * success callback, then run with execute.
 */
package com.meituan.passport.addifun.security.rebindphone;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.R;
import com.meituan.passport.ServiceManager;
import com.meituan.passport.UserCenter;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.param.Phone;
import com.meituan.passport.pojo.request.BindPhoneRequest;
import com.meituan.passport.pojo.request.SendSmsRequest;
import com.meituan.passport.pojo.response.SendSmsResponse;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.NetworkRequest;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.passport.utils.Utils;

/**
 * Third step of rebinding: the new number gets its SMS code and is bound with it. The checked
 * bound number (argument "phone_number") and its SMS request code ("requestCode2") go along with
 * both requests. Once bound, the account keeps the server's answer and MobileFragment shows the
 * new number.
 */
public class PhoneInputFragment extends BasePassportFragment {
    /**
     * Shared by sendCode and bind, so the codes of an SMS for the new number are only attached if
     * that SMS's answer arrived before the bind click.
     */
    private final BindPhoneRequest bindRequest = new BindPhoneRequest();
    private EditText mobileInput;
    private EditText codeInput;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_rebind_phone_input;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without a phone_number argument the three extras are left out, but requestCode2 is still
        // put, as a null value when there are no arguments.
        Phone phone = arguments == null ? null : (Phone) arguments.getSerializable("phone_number");
        if (phone != null) {
            bindRequest.putExtra("ticket", ParamEncoder.of(phone.ticket));
            bindRequest.putExtra("smscode2", ParamEncoder.of(phone.code));
            bindRequest.putExtra("responseCode2", ParamEncoder.of(phone.responseCode));
        }
        bindRequest.putExtra("requestCode2", ParamEncoder.of(arguments == null ? null : arguments.getString("requestCode2")));
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        mobileInput = (EditText) view.findViewById(R.id.passport_rebind_new_mobile);
        codeInput = (EditText) view.findViewById(R.id.passport_rebind_code);
        view.findViewById(R.id.passport_rebind_get_code).setOnClickListener(v -> sendCode());
        view.findViewById(R.id.passport_rebind_submit).setOnClickListener(v -> bind());
    }

    private Mobile enteredMobile() {
        // Spaces are removed, so "123 4567" becomes "1234567"; the country code is fixed at "86".
        return new Mobile(mobileInput.getText().toString().replace(" ", ""), "86");
    }

    private void sendCode() {
        Mobile mobile = enteredMobile();
        // An invalid number stops here with a toast, and no request is sent.
        if (!Utils.isValidPhone(mobile.number)) {
            ToastUtils2.createToast(getActivity(), R.string.passport_please_enter_phone).show();
            return;
        }
        SendSmsRequest request = new SendSmsRequest();
        request.mobile = ParamEncoder.of(mobile);
        // The SMS for the new number carries the same ticket extra the bind request holds, which
        // came from the phone_number argument.
        request.putExtra("ticket", bindRequest.getExtra("ticket"));
        NetworkRequest<SendSmsRequest, SendSmsResponse> service = ServiceManager.getInstance().getService(NetWorkServiceType.TYPE_BP_SEND_SMS_CODE);
        service.setActivity(getActivity());
        service.setParams(request);
        service.setCallback(response -> {
            // These codes pair the SMS just sent with the bind request; a second send overwrites
            // them, so the latest SMS's codes go with the bind.
            bindRequest.requestCode = ParamEncoder.of(response.requestCode);
            bindRequest.responseCode = response.responseCode;
            codeInput.requestFocus();
        });
        service.execute();
    }

    private void bind() {
        Mobile mobile = enteredMobile();
        bindRequest.mobile = ParamEncoder.of(mobile);
        bindRequest.code = ParamEncoder.of(codeInput.getText().toString().trim());
        bindRequest.isVoice = ParamEncoder.of(false);
        NetworkRequest<BindPhoneRequest, User> service = ServiceManager.getInstance().getService(NetWorkServiceType.TYPE_BIND_PHONE);
        service.setActivity(getActivity());
        service.setParams(bindRequest);
        service.setCallback(user -> {
            // The cast needs the host to be RebindPhoneActivity. A null activity, from a fragment
            // detached when the answer came, drops the result, so the account is not updated.
            RebindPhoneActivity activity = (RebindPhoneActivity) getActivity();
            if (activity != null) {
                UserCenter.getInstance(activity).setUser(user);
                activity.showMobileFragment(mobile);
            }
        });
        service.execute();
    }
}
