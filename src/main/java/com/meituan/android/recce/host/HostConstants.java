package com.meituan.android.recce.host;

/**
 * The names that an error report's level and category codes are sent under. Only code 1 is known
 * (the platform errors the SDK itself reports); any other code is sent as its number.
 */
public final class HostConstants {
    private HostConstants() {
    }

    public static final class ErrorLevel {
        public static final int ERROR = 1;

        public static String getLevelName(int level) {
            return level == ERROR ? "error" : String.valueOf(level);
        }
    }

    public static final class ErrorCategory {
        public static final int SCRIPT = 1;

        public static String getRaptorErrorCategory(int category) {
            return category == SCRIPT ? "jsError" : String.valueOf(category);
        }
    }
}
