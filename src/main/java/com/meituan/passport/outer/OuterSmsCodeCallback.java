/*
 * Success callback for an SMS code request from the outer login fragment. It reads the phone
 * number and country code from the fragment's input view. It takes the action, request code and
 * voice flag from the SmsRequestCode response, packs them into a Bundle, and navigates to the
 * DynamicVerify destination. Nothing happens if the fragment is detached or the response is null.
 */
package com.meituan.passport.outer;

import android.os.Bundle;

import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.sankuai.meituan.navigation.NavControllerUtils;

public final class OuterSmsCodeCallback implements SuccessCallback {
    public final OuterMobileIndexFragment fragment;

    public OuterSmsCodeCallback(OuterMobileIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        OuterMobileIndexFragment fragment = this.fragment;
        SmsRequestCode smsRequestCode = (SmsRequestCode) result;

        // A response may arrive after the fragment left its activity, when its views and
        // navigation can no longer be used.
        if (!fragment.isAdded()) {
            return;
        }

        if (smsRequestCode == null) {
            return;
        }

        String phoneNumber = fragment.phoneInputView.getPhoneNumber();
        String areaCode = fragment.phoneInputView.getCountryCode();
        int action = smsRequestCode.action;
        String requestCode = smsRequestCode.value;
        // Response type 1 marks voice confirmation; any other type leaves it false.
        boolean voiceConfirm = smsRequestCode.type == 1;

        // Ticket, response code, yoda result and poi id are passed as null, and the voice,
        // checkbox and first-show flags as false.
        Bundle arguments = new Bundle();
        arguments.putString("arg_phone_number", phoneNumber);
        arguments.putString("arg_country_code", areaCode);
        arguments.putString("arg_ticket", null);
        arguments.putString("arg_requestCode", requestCode);
        arguments.putString("arg_responseCode", null);
        arguments.putString("arg_yoda_result", null);
        arguments.putString("arg_poi_id", null);
        arguments.putBoolean("arg_voice_confirm", voiceConfirm);
        arguments.putInt("arg_action", action);
        arguments.putBoolean("arg_is_voice", false);
        arguments.putBoolean("arg_is_checkbox_checked", false);
        arguments.putBoolean("arg_is_first_show", false);

        // The nav controller is found from the phone input view, so that view must still be
        // attached.
        NavControllerUtils.requireNavController(fragment.phoneInputView).navigate(LoginNavigateType.DynamicVerify.getNavigationId(),
            arguments);
    }
}
