package com.sankuai.meituan.retrofit2.exception;

import com.sankuai.meituan.retrofit2.Response;

/** A response whose status is not 2xx, delivered as an error to callers that want only the body. */
public class HttpException extends RuntimeException {
    private final int code;
    private final transient Response<?> response;

    public HttpException(Response<?> response) {
        super("HTTP " + response.code() + " " + response.message());
        this.code = response.code();
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public Response<?> response() {
        return response;
    }
}
