package com.meituan.android.mercury.msc.adaptor.core;

import com.meituan.met.mercury.load.bean.DDLoadPhaseData;

/**
 * A failure of the MSC meta-info or package load: its error code (the mercury load codes, e.g. 5
 * "no metaInfo", 7 "no resource") and the timing of the load phase it failed in, when known.
 */
public class MSCLoadExeption extends Exception {

    /** Code of a failure that did not come from the loader itself (any other exception). */
    public static final short CODE_UNKNOWN = -1;

    public final short errorCode;
    public DDLoadPhaseData loadPhaseData;

    public MSCLoadExeption(short errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public MSCLoadExeption(short errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * The failure as an MSCLoadExeption: one already is returned as it is, any other exception is
     * wrapped (its message kept) under CODE_UNKNOWN.
     */
    public static MSCLoadExeption wrap(Exception e) {
        if (e instanceof MSCLoadExeption) {
            return (MSCLoadExeption) e;
        }
        return new MSCLoadExeption(CODE_UNKNOWN, e == null ? null : e.getMessage(), e);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getCode() {
        return errorCode;
    }

    public DDLoadPhaseData getLoadPhaseData() {
        return loadPhaseData;
    }

    @Override
    public String toString() {
        return "MSCLoadExeption{code=" + errorCode + ", message=" + getMessage() + "}";
    }
}
