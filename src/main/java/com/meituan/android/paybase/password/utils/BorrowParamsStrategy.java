package com.meituan.android.paybase.password.utils;

import com.google.gson.JsonObject;
import com.meituan.android.paybase.retrofit.PayException;

/**
 * The downgrade info a cashier hands on when the pay leaves it (JSON): where it came from and
 * why.
 */
public final class BorrowParamsStrategy {

    private BorrowParamsStrategy() {
    }

    /** The pay leaves source with the downgrade info the business gave. */
    public static String buildDowngradeInfo(String source, String downgradeInfo) {
        JsonObject json = new JsonObject();
        json.addProperty("jump_from_product", source);
        json.addProperty("downgrade_info", downgradeInfo);
        return json.toString();
    }

    /** The pay leaves source because its request failed with e. */
    public static String buildExceptionInfo(String source, PayException e) {
        JsonObject json = new JsonObject();
        json.addProperty("jump_from_product", source);
        json.addProperty("error_code", e.getCode());
        json.addProperty("error_msg", e.getMessage());
        return json.toString();
    }

    /** The pay goes on from source with a status code and message. */
    public static String buildStatusInfo(String source, int status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("jump_from_product", source);
        json.addProperty("status", status);
        json.addProperty("message", message);
        return json.toString();
    }
}
