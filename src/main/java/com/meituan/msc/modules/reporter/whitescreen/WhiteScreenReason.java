/*
 * Holds a white-screen cause as a message and an integer code, set through the two nested
 * subclasses: the JS error one sets only the message, leaving the code at 0, and the load-rate one
 * sets both.
 */
package com.meituan.msc.modules.reporter.whitescreen;

public class WhiteScreenReason {
    public String message;
    public int errorCode;

    /**
     * Return error code
     * @return error code
     */
    public final int getErrorCode() {
        return errorCode;
    }

    /**
     * Return error message for white screen
     * @return reason message
     */
    public final String getMessage() {
        return message;
    }

    public static final class WhiteScreenJsError extends WhiteScreenReason {
        public WhiteScreenJsError(String theErrorMessage) {
            this.message = theErrorMessage;
        }
    }

    public static final class WhiteScreenLoadRateError extends WhiteScreenReason {
        public WhiteScreenLoadRateError(String theErrorMessage, int theErrorCode) {
            this.message = theErrorMessage;
            this.errorCode = theErrorCode;
        }
    }
}
