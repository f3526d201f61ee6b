package com.meituan.passport.pojo;

import android.content.Intent;

/**
 * The country the country-code picker chose, as its "country_info" broadcast carries it: the
 * code, the name, and the page (class name) that opened the picker.
 */
public class CountryData {
    private final String code;
    private final String name;
    private final String from;

    public CountryData(String code, String name, String from) {
        this.code = code;
        this.name = name;
        this.from = from;
    }

    public static CountryData fromIntent(Intent intent) {
        return new CountryData(intent.getStringExtra("code"), intent.getStringExtra("name"), intent.getStringExtra("from"));
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getFrom() {
        return from;
    }
}
