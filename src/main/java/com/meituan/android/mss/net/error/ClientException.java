/*
 * Holds a client-side failure: either a wrapped system throwable (exceptionType 0) or a library
 * failure (exceptionType 1) with a reasonType code, plus an optional message. toString renders all
 * four values for logging.
 */
package com.meituan.android.mss.net.error;

public final class ClientException {
    public String message;

    /**
     * 异常类型: 0-系统异常  1-mss异常
     */
    public int exceptionType = 0;

    /**
     * mss异常类型
     */
    public int reasonType;

    public Throwable cause;

    /**
     * 系统错误
     */
    public ClientException(Throwable cause) {
        this.exceptionType = 0;
        this.cause = cause;
    }

    /**
     * mss错误，参数不参与取值：异常类型固定为1，mss异常类型固定为108
     */
    public ClientException(int exceptionType, int reasonType) {
        this.exceptionType = 1;
        this.reasonType = 108;
    }

    /**
     * mss错误
     *
     * @param exceptionType mss错误类型，一律为1
     * @param reasonType    mss异常类型
     * @param cause         系统错误
     */
    public ClientException(int exceptionType, int reasonType, Throwable cause) {
        this.exceptionType = 1;
        this.reasonType = reasonType;
        this.cause = cause;
    }

    /**
     * The no-argument form marks a cancelled upload. The message is set first so that the
     * IllegalArgumentException built from it carries the same text, while exceptionType and
     * reasonType keep their default of 0.
     */
    public ClientException() {
        this.message = "Upload Canceled";
        this.cause = new IllegalArgumentException(message);
    }

    public Throwable getCause() {
        return cause;
    }

    public int getReasonType() {
        return reasonType;
    }

    @Override
    public String toString() {
        // A null cause prints as the text null instead of throwing. Only the no-argument
        // constructor sets message, so for every other form it prints as null.
        return "ClientException{" +
                "exceptionType=" + exceptionType +
                ", reasonType=" + reasonType +
                ", throwable=" + (cause != null ? cause.getMessage() : "null") +
                ", reason='" + message + '\'' +
                '}';
    }
}
