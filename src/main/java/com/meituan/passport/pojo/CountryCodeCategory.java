/*
 * Gson model for one letter group of countries, with each entry's JSON "name" bound to the country
 * field beside its code.
 */
package com.meituan.passport.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryCodeCategory {
    public static class CountryAndCode {
        @SerializedName("name")
        public String country;

        @SerializedName("code")
        public String code;
    }

    public List<CountryAndCode> countries;
    public String letter;
}
