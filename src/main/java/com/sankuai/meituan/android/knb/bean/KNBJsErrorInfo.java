package com.sankuai.meituan.android.knb.bean;

/**
 * An error code and message that a JS handler sends back to the page.
 */
public class KNBJsErrorInfo {
    public final int errorCode;
    public final String errorMsg;

    public KNBJsErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
