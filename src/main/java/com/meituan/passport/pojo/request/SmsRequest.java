package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.ParamEncoder;

import java.util.Map;

/**
 * A request for an SMS code to a phone number: the number, the request code of a verification
 * already started (empty: none yet), whether the user confirmed, and the action (3 = sign-up).
 */
public class SmsRequest extends MobileParams {
    public ParamEncoder<String> requestCode = ParamEncoder.create("");
    public ParamEncoder<Boolean> confirmField = ParamEncoder.create(Boolean.FALSE);
    public boolean loginAuthConfirm;
    public int action;

    @Override
    public void addFieldMap(Map<String, Object> map) {
        super.addFieldMap(map);
        if (requestCode != null && requestCode.getValue() != null && !requestCode.getValue().isEmpty()) {
            putIfNotNull(map, "requestCode", requestCode.getValue());
        }
        if (confirmField != null && Boolean.TRUE.equals(confirmField.getValue())) {
            putIfNotNull(map, "confirm", "1");
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        if (requestCode != null) {
            requestCode.release();
        }
    }
}
