package com.meituan.android.paybase.moduleinterface.payment;

import java.io.Serializable;

/**
 * Why a pay channel's pay did not go through: the channel's error code (-1 when it gave none, or
 * gave one that is not a number), the code as the channel wrote it, its message, and extra data
 * the channel hands back (a JSON string, e.g. with "pay_promotion").
 */
public class PayFailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int errorCode = -1;
    private String errorCodeString;
    private String msg;
    private String extra;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        this.errorCodeString = String.valueOf(errorCode);
    }

    public String getErrorCodeString() {
        return errorCodeString;
    }

    /**
     * A numeric code also becomes the error code.
     */
    public void setErrorCodeString(String errorCodeString) {
        this.errorCodeString = errorCodeString;
        try {
            this.errorCode = errorCodeString != null ? Integer.parseInt(errorCodeString.trim()) : -1;
        } catch (NumberFormatException e) {
            this.errorCode = -1;
        }
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
