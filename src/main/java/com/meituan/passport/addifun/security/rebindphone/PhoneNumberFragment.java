/*
 * Reads the signed-in user once in initViews and uses that same User for both the label and,
 * through the click listener, the choice of next step. The click therefore acts on the account as
 * it was when the view was built. Steps are switched through the host RebindPhoneActivity.
 */
package com.meituan.passport.addifun.security.rebindphone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.R;
import com.meituan.passport.ServiceManager;
import com.meituan.passport.UserCenter;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.SendSmsRequest;
import com.meituan.passport.pojo.response.SendSmsResponse;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.NetworkRequest;
import com.meituan.passport.utils.Utils;

/**
 * First step of rebinding: shows the bound number. Changing it sends an SMS code to the bound
 * number and goes on to TicketFragment with the codes of that SMS, the account's token being the
 * ticket the rebinding runs under. An account with no bound number goes straight on to
 * PhoneInputFragment.
 */
public class PhoneNumberFragment extends BasePassportFragment {

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_rebind_phone_number;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        User user = UserCenter.getInstance(getContext()).getUser();
        TextView mobileText = (TextView) view.findViewById(R.id.passport_rebind_current_mobile);
        // A missing user and an empty mobile are treated alike: no number is shown.
        if (user == null || TextUtils.isEmpty(user.mobile)) {
            mobileText.setText(R.string.passport_rebind_no_mobile);
        } else {
            mobileText.setText(getString(R.string.passport_rebind_current_mobile,
                    Utils.encodeMobile(Utils.getMobileNumber(user.mobile))));
        }
        view.findViewById(R.id.passport_rebind_change).setOnClickListener(v -> onChangeClick(user));
    }

    private void onChangeClick(User user) {
        RebindPhoneActivity activity = (RebindPhoneActivity) getActivity();
        if (activity == null) {
            return;
        }
        // This is the same test as the label's, so an account without a bound number goes straight
        // to entering a new number, with no phone and no request code.
        if (user == null || TextUtils.isEmpty(user.mobile)) {
            activity.showPhoneFragment(null, null);
            return;
        }
        SendSmsRequest request = new SendSmsRequest();
        // Utils splits the stored mobile into number and country code for the SMS request.
        request.mobile = ParamEncoder.of(new Mobile(Utils.getMobileNumber(user.mobile), Utils.getCountryCode(user.mobile)));
        request.putExtra("ticket", ParamEncoder.of(user.token));
        NetworkRequest<SendSmsRequest, SendSmsResponse> service = ServiceManager.getInstance().getService(NetWorkServiceType.TYPE_BP_SEND_SMS_CODE);
        service.setActivity(activity);
        service.setParams(request);
        // The token sent as the ticket is handed on with both SMS codes, so TicketFragment can put
        // them into the Phone that PhoneInputFragment's bind request carries.
        service.setCallback(response -> activity.showTicketFragment(response.requestCode, response.responseCode, user.token));
        service.execute();
    }
}
