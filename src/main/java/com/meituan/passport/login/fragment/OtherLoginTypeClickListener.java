/*
 * Click action that asks the server which other login types exist for the number held by the
 * dynamic login fragment. It hides the keyboard, logs the click, encrypts the phone number, and
 * stops if the encrypted number or the country code is empty. Otherwise it sends a base login
 * request with app parameters and the recommend-login ticket through a network call builder bound
 * to the fragment's manager. The result goes to an OtherLoginTypeCallback for the same fragment.
 */
package com.meituan.passport.login.fragment;

import android.text.TextUtils;
import android.view.View;

import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.encryption.EncryptionUtil;
import com.meituan.passport.network.NetworkCallBuilder;
import com.meituan.passport.pojo.request.BaseLoginRequest;
import com.meituan.passport.pojo.request.BaseRequestParams;
import com.meituan.passport.pojo.response.OtherLoginTypeResult;
import com.meituan.passport.utils.PassportApi;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.retrofit2.Call;

public final class OtherLoginTypeClickListener implements ClickAction {
    public final DynamicAccountLoginFragment fragment;

    @Override
    public void onClick(final View view) {
        Utils.hideKeyboard(fragment);
        StatisticsWriter.writeModelClick2(fragment,
                "b_group_o4ckntn8_mc", "c_ph4yzc83");
        String tel = fragment.mobile.number;
        String mobileNumber = EncryptionUtil.encrypt(tel);
        String countryCode = fragment.mobile.countryCode;
        // An empty result from encryption counts the same as a missing number, so no request is
        // made.
        if (TextUtils.isEmpty(mobileNumber) || TextUtils.isEmpty(countryCode)) {
            return;
        }
        if (fragment.mobile == null) {
            return;
        }
        final BaseRequestParams baseParams = new BaseLoginRequest();
        String authTicket = RecommendLoginHelper.getInstance().getTicket();
        // The number is sent encrypted, while the country code is sent as stored on the fragment's
        // mobile.
        Call<OtherLoginTypeResult> call = PassportApi.getService().checkOtherLoginTypes(baseParams.getParamMap(), mobileNumber, countryCode, PassportApi.getAppParams(), authTicket);
        NetworkCallBuilder builder = NetworkCallBuilder.create();
        builder.setCall(call);
        builder.setFragmentManager(fragment.getFragmentManager());
        builder.setCallback(new OtherLoginTypeCallback(fragment));
        builder.execute();
    }

    public OtherLoginTypeClickListener(DynamicAccountLoginFragment fragment) {
        this.fragment = fragment;
    }
}
