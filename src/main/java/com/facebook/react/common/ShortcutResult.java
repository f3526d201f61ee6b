package com.facebook.react.common;

/**
 * The result of a launcher shortcut operation (ActionButtonDialog): whether it succeeded, and a
 * code and message when it did not. (App code the shrinker put under this package.)
 */
public final class ShortcutResult {
    private final boolean success;
    private final int code;
    private final String message;

    public ShortcutResult(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public static ShortcutResult ok() {
        return new ShortcutResult(true, 0, "");
    }

    public static ShortcutResult fail(int code, String message) {
        return new ShortcutResult(false, code, message);
    }

    /** The failure code; 0 on success. */
    public int getCode() {
        return code;
    }

    /** The failure message; "" on success. */
    public String getMessage() {
        return message;
    }

    /** Whether the operation succeeded. */
    public boolean isSuccess() {
        return success;
    }
}
