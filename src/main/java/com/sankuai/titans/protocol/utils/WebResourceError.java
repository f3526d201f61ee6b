/*
 * Holds the code and description of one failed page request, set once at construction and read
 * through getters by onWebReceivedError.
 */
package com.sankuai.titans.protocol.utils;

/**
 * An error of one request of a web page.
 */
public class WebResourceError {
    private final int errorCode;
    private final CharSequence description;

    public WebResourceError(int errorCode, CharSequence description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CharSequence getDescription() {
        return description;
    }
}
