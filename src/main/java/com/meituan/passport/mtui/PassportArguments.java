package com.meituan.passport.mtui;

import android.os.Bundle;

/**
 * The arguments a passport page is opened with: the phone number and its country code, under the
 * keys the pages read.
 */
public final class PassportArguments {
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String COUNTRY_CODE = "countryCode";

    private PassportArguments() {
    }

    public static final class Builder {
        private final Bundle arguments = new Bundle();

        public Builder phoneNumber(String phoneNumber) {
            arguments.putString(PHONE_NUMBER, phoneNumber);
            return this;
        }

        public Builder countryCode(String countryCode) {
            arguments.putString(COUNTRY_CODE, countryCode);
            return this;
        }

        public Bundle build() {
            return new Bundle(arguments);
        }
    }
}
