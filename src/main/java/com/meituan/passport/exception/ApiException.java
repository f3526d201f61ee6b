package com.meituan.passport.exception;

import android.text.TextUtils;

/**
 * An error answer of the passport server: its numeric code, its type and the raw json of its
 * "data" object, with an extra message that handlers can attach on the way to the caller.
 */
public class ApiException extends Exception {
    public final int code;
    public final String type;
    public final String data;
    private String extraMessage;

    public ApiException(String message, int code, String type) {
        this(message, code, type, null);
    }

    public ApiException(String message, int code, String type, String data) {
        super(message);
        this.code = code;
        this.type = type;
        this.data = data;
    }

    public ApiException(String message, Throwable cause, int code, String type) {
        super(message, cause);
        this.code = code;
        this.type = type;
        this.data = null;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    /** The message followed by the extra message, when there is one. */
    public String getAllMessage() {
        String message = getMessage();
        if (TextUtils.isEmpty(extraMessage)) {
            return message;
        }
        return TextUtils.isEmpty(message) ? extraMessage : message + " " + extraMessage;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", type=" + type + ", message=" + getMessage() + "}";
    }
}
