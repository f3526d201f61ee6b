package com.meituan.passport.mtui.retrieve;

import android.text.TextUtils;

/**
 * The steps of the password retrieval, each by the label of its page in the retrieve graph.
 */
public enum RetrieveNavigateType {
    InputAccount("InputAccount"),
    CheckSecurity("CheckSecurity"),
    InputNewPassword("InputNewPassword");

    private final String value;

    RetrieveNavigateType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** Any other label, including null, falls back to InputAccount. */
    public static RetrieveNavigateType fromValue(String value) {
        for (RetrieveNavigateType type : values()) {
            if (TextUtils.equals(type.value, value)) {
                return type;
            }
        }
        return InputAccount;
    }
}
