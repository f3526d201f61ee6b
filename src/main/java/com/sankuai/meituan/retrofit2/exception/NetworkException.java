package com.sankuai.meituan.retrofit2.exception;

import com.sankuai.meituan.retrofit2.NetworkErrorInfo;

import java.io.IOException;

/**
 * A request that failed in the network, with the error numbers it reports.
 */
public class NetworkException extends IOException {
    private final NetworkErrorInfo errorInfo;

    public NetworkException(String message, NetworkErrorInfo errorInfo) {
        super(message);
        this.errorInfo = errorInfo;
    }

    public NetworkException(String message, NetworkErrorInfo errorInfo, Throwable cause) {
        super(message, cause);
        this.errorInfo = errorInfo;
    }

    public NetworkErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
