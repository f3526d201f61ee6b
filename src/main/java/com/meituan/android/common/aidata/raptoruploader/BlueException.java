package com.meituan.android.common.aidata.raptoruploader;

/** An error of the data engine with the code it is reported under. */
public class BlueException extends Exception {
    public final String code;

    public BlueException(String message, String code) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
