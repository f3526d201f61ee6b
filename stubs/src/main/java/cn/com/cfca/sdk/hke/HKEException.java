// Part of the stand-in for the CFCA HKE SDK (see HKEApi): a failed SDK call with its error code.
package cn.com.cfca.sdk.hke;

public class HKEException extends Exception {
    private final int errorCode;

    public HKEException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
