package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.ParamEncoder;

import java.util.Map;

/**
 * A login or bind by phone number and SMS code: the number, the code the user typed, the request
 * code of the SMS verification (challengeParam), the bind flag and the action (3 = sign-up).
 */
public class BindMobileRequest extends MobileParams {
    public ParamEncoder<String> smsCode;
    public ParamEncoder<String> challengeParam;
    public ParamEncoder<Boolean> bindFlag;
    public int action;

    /** "signup" for action 3, else "login", as the reports and resume handlers name it. */
    public final String getActionType() {
        return action == 3 ? "signup" : "login";
    }

    /** The SMS verification of this number, under the same request code and action. */
    public final SmsRequest toSmsRequest() {
        SmsRequest smsRequest = new SmsRequest();
        smsRequest.mobile = mobile;
        if (challengeParam != null) {
            smsRequest.requestCode = challengeParam;
        }
        smsRequest.action = action;
        return smsRequest;
    }

    @Override
    public void addFieldMap(Map<String, Object> map) {
        super.addFieldMap(map);
        if (smsCode != null) {
            putIfNotNull(map, "smsCode", smsCode.getValue());
        }
        if (bindFlag != null && bindFlag.getValue() != null) {
            putIfNotNull(map, "bindFlag", bindFlag.getValue() ? "1" : "0");
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        if (smsCode != null) {
            smsCode.release();
        }
    }
}
