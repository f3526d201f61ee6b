/*
 * Holds an integer result code and a message string; the code can be changed after creation with
 * setCode.
 */
package com.meituan.android.paybase.fingerprint.soter.soterexternal;

public final class SoterTaskResult {

    public int code;
    public String message;

    public SoterTaskResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final String getMessage() {
        return this.message;
    }
}
