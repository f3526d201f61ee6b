package com.meituan.msi.api;

import com.meituan.msi.bean.ApiException;

/**
 * A request that is dropped on purpose (e.g. no activity yet); the API answers its fallback value.
 */
public class IgnoreApiException extends ApiException {
    public IgnoreApiException(String message) {
        super(message);
    }
}
