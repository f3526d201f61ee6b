package com.facebook.react.common;

/**
 * The result of a launcher shortcut operation (ActionButtonDialog): whether it succeeded, and a
 * code and message when it did not. (App code the shrinker put under this package.)
 */
public final class a_2 {
    private final boolean success;
    private final int code;
    private final String message;

    public a_2(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public static a_2 ok() {
        return new a_2(true, 0, "");
    }

    public static a_2 fail(int code, String message) {
        return new a_2(false, code, message);
    }

    /** The failure code; 0 on success. */
    public int c() {
        return code;
    }

    /** The failure message; "" on success. */
    public String d() {
        return message;
    }

    /** Whether the operation succeeded. */
    public boolean e() {
        return success;
    }
}
