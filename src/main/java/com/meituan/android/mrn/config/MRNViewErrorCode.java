package com.meituan.android.mrn.config;

/**
 * Why an MRN page failed to show, as the native loaders report it (the code goes into
 * RETPageLoadLogger's mrnErrorCode).
 */
public enum MRNViewErrorCode {
    /** The bundle loaded, but its JS threw while running. */
    ERROR_CODE_RUNTIME_JS_EXCEPTION(3001);

    private final int code;

    MRNViewErrorCode(int code) {
        this.code = code;
    }

    /** The code. */
    public int getCode() {
        return code;
    }
}
