/*
 * Shows the masked number the code was sent to and takes the code the user types in. When that
 * code is not blank, it navigates to the new-password step with every incoming argument plus the
 * code under SMS_CODE.
 */
package com.meituan.passport.mtui.retrieve;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.mtui.PassportArguments;
import com.meituan.passport.mtui.R;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.navigation.NavControllerUtils;

/**
 * Second step of the password retrieval: the code sent to the number is entered. Next goes on to
 * InputNewPassword with the number, the SMS's codes and the code entered.
 */
public class CheckSecurityFragment extends BasePassportFragment {
    public static final String SMS_CODE = "smsCode";

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_retrieve_check_security;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // With no arguments an empty bundle is used, so the reads below return null instead of
        // failing on a missing bundle.
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.passport_retrieve_code_tips)).setText(getString(R.string.passport_sms_will_send_to_mobile,
                Utils.encodeMobile(arguments.getString(PassportArguments.PHONE_NUMBER))));
        EditText codeInput = (EditText) view.findViewById(R.id.passport_retrieve_code);
        view.findViewById(R.id.passport_retrieve_next).setOnClickListener(v -> {
            // The code is trimmed first, so one made only of spaces counts as empty and shows the
            // prompt toast.
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils2.createToast(getActivity(), R.string.passport_enter_sms_code).show();
                return;
            }
            // Copies the incoming arguments, so the number, country code, requestCode and
            // responseCode pass unchanged to InputNewPassword.
            Bundle next = new Bundle(arguments);
            next.putString(SMS_CODE, code);
            NavControllerUtils.findNavController(getActivity()).navigate(RetrieveNavigateType.InputNewPassword.getValue(), next);
        });
    }
}
