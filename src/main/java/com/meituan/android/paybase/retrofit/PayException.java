package com.meituan.android.paybase.retrofit;

/**
 * A failed pay request as the pay server (or the SDK itself) reports it: its numeric code, the
 * message to show, a level that tells how to show it, the code text shown beside the message, and
 * extra data of the failure (JSON).
 */
public class PayException extends Exception {

    private static final long serialVersionUID = 6280953417542215390L;

    private final int code;
    private final int level;
    private final String errorCodeStr;
    private final String extra;
    private String detail;

    public PayException(int code, String message, int level, String errorCodeStr, String extra) {
        super(message);
        this.code = code;
        this.level = level;
        this.errorCodeStr = errorCodeStr;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }

    public String getErrorCodeStr() {
        return errorCodeStr;
    }

    public String getExtra() {
        return extra;
    }

    /** The longer explanation shown under the message, when the server gives one. */
    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
