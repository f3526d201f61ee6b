package com.meituan.android.neohybrid.protocol.callback;

/**
 * What a component's method answered through its container's bridge: a code (200 is success),
 * its data and, on failure, a message.
 */
public class BridgeResult {
    private final int code;
    private final Object data;
    private final String message;

    public BridgeResult(int code, Object data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
