/*
 * Runtime exception that carries a numeric code, a message and a raw response. `getMessage`
 * reports all three as one JSON string, for example {"code":404,"msg":"Not Found","response":"x"}.
 */
package com.meituan.android.recce.common.bridge.request.exception;

import com.google.gson.JsonObject;

public class RecceRequestException extends RuntimeException {

    private final JsonObject messages = new JsonObject();

    public RecceRequestException(int code, String msg, String response) {
        super(msg);
        messages.addProperty("code", code);
        messages.addProperty("msg", msg);
        messages.addProperty("response", response);
    }

    @Override
    public String getMessage() {
        return messages.toString();
    }
}
