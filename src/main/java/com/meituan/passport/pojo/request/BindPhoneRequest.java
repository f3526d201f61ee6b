package com.meituan.passport.pojo.request;

import android.text.TextUtils;

import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.pojo.KeyValue;
import com.meituan.passport.pojo.Mobile;

import java.util.Map;

/**
 * Binds the entered number to the account with the SMS code: the number, the code, whether it came
 * by voice, the request and response codes of the sent SMS, and extras such as the ticket.
 */
public class BindPhoneRequest extends BaseRequestParams {
    public ParamEncoder<Mobile> mobile;
    public ParamEncoder<String> code;
    public ParamEncoder<Boolean> isVoice;
    public ParamEncoder<String> requestCode;
    public String responseCode;

    public void putExtra(String key, ParamEncoder<String> value) {
        addExtraField(key, value);
    }

    /** The extra stored under key, or null. */
    public ParamEncoder<String> getExtra(String key) {
        if (extraFields != null) {
            for (KeyValue field : extraFields) {
                if (TextUtils.equals(key, field.key)) {
                    return field.value;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isValid() {
        return mobile != null && code != null;
    }

    @Override
    public void addFieldMap(Map<String, Object> map) {
        Mobile value = mobile.getValue();
        if (value != null) {
            putIfNotNull(map, "mobile", value.number);
            putIfNotNull(map, "countrycode", value.countryCode);
        }
        putIfNotNull(map, "smscode", code.getValue());
        putIfNotNull(map, "isVoice", isVoice == null ? null : isVoice.getValue());
        putIfNotNull(map, "requestCode", requestCode == null ? null : requestCode.getValue());
        putIfNotNull(map, "responseCode", responseCode);
    }
}
