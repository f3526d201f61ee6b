package com.meituan.passport.addifun.security.rebindphone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.R;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.param.Phone;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.passport.utils.Utils;

/**
 * Second step of rebinding: the code sent to the bound number is entered. Next goes on to
 * PhoneInputFragment with the bound number, the ticket, the code and the SMS's answer code, and
 * the SMS's request code (arguments "requestCode", "responseCode" and "ticket").
 */
public class TicketFragment extends BasePassportFragment {

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_rebind_ticket;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        EditText codeInput = (EditText) view.findViewById(R.id.passport_rebind_code);
        view.findViewById(R.id.passport_next_step).setOnClickListener(v -> onNextClick(codeInput.getText().toString().trim()));
    }

    private void onNextClick(String code) {
        RebindPhoneActivity activity = (RebindPhoneActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils2.createToast(activity, R.string.passport_enter_sms_code).show();
            return;
        }
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        User user = UserCenter.getInstance(activity).getUser();
        String mobile = user == null ? null : user.mobile;
        Phone phone = new Phone(Utils.getMobileNumber(mobile), Utils.getCountryCode(mobile), arguments.getString("ticket"),
                code, arguments.getString("responseCode"));
        activity.showPhoneFragment(phone, arguments.getString("requestCode"));
    }
}
