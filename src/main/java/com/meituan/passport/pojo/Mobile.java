package com.meituan.passport.pojo;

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
}
