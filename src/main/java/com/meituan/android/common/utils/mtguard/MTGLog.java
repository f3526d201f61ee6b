package com.meituan.android.common.utils.mtguard;

import android.util.Log;

/** The device guard's logs: its debug lines and the errors it meets, under one tag. */
public final class MTGLog {
    private MTGLog() {
    }

    public static final class MTGuardLog {
        public static final String TAG = "MTGuard";

        private MTGuardLog() {
        }

        public static void debug(String tag, String message) {
            Log.d(tag, message == null ? "" : message);
        }

        public static void error(Throwable e) {
            Log.e(TAG, "guard error", e);
        }

        /** Writes a guard event line. */
        public static void setLogan(String message) {
            Log.i(TAG, message == null ? "" : message);
        }

        /** Writes an error the guard met and carried on past. */
        public static void setErrorLogan(Throwable e) {
            Log.w(TAG, "guard error", e);
        }
    }

    public static final class ErrorLogger {
        private ErrorLogger() {
        }

        public static void log(Throwable e) {
            MTGuardLog.setErrorLogan(e);
        }
    }
}
