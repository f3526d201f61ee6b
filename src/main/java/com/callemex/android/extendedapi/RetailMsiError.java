/*
 * Pairs each error kind that the retail custom APIs report with a numeric code and an English
 * message, which callers hand to the failure callback.
 */
package com.callemex.android.extendedapi;

public enum RetailMsiError {
    PARAM_IS_NULL(10000, "parameter must not be null"),
    PARAM_VALUE_IS_INVALID(10001, "the parameter's value is out of range"),
    CONTEXT_IS_NULL(10002, "context is null"),
    API_RUN_EXCEPTION(10003, "api execute failed"),
    CHECK_PERMISSION_FAIL(11000, "check permission failed");

    public final int code;
    public final String message;

    RetailMsiError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
