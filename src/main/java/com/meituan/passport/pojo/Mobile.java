package com.meituan.passport.pojo;

import com.meituan.passport.clickaction.ParamEncoder;

import java.io.Serializable;

/**
 * A phone number as the passport pages take it: the number and its country code.
 */
public class Mobile implements Serializable {
    public String number;
    public String countryCode;

    public Mobile() {
    }

    public Mobile(String number, String countryCode) {
        this.number = number;
        this.countryCode = countryCode;
    }

    /** The number a request parameter holds; null when it holds no phone number. */
    public static String numberOf(ParamEncoder param) {
        Object value = param == null ? null : param.getValue();
        return value instanceof Mobile ? ((Mobile) value).number : null;
    }

    /** The country code a request parameter holds; null when it holds no phone number. */
    public static String countryCodeOf(ParamEncoder param) {
        Object value = param == null ? null : param.getValue();
        return value instanceof Mobile ? ((Mobile) value).countryCode : null;
    }
}
