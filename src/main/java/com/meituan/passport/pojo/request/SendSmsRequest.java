package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.pojo.Mobile;

import java.util.Map;

/** Asks for an SMS code to the number the user entered (with extras such as the bind ticket). */
public class SendSmsRequest extends BaseRequestParams {
    public ParamEncoder<Mobile> mobile;

    public void putExtra(String key, ParamEncoder<String> value) {
        addExtraField(key, value);
    }

    @Override
    public boolean isValid() {
        return mobile != null && mobile.getValue() != null;
    }

    @Override
    public void addFieldMap(Map<String, Object> map) {
        Mobile value = mobile.getValue();
        putIfNotNull(map, "mobile", value.number);
        putIfNotNull(map, "countrycode", value.countryCode);
    }
}
