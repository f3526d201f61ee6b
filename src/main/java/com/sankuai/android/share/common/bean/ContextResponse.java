package com.sankuai.android.share.common.bean;

import android.content.Context;

import com.sankuai.meituan.retrofit2.Response;

/**
 * wrap for response
 *
 * @param <T> body type of the response
 */
public final class ContextResponse<T> extends BaseResponse {
    public Context context;
    public String title;
    public String content;

    public ContextResponse(Response<T> response, Throwable error) {
        this.response = response;
        this.error = error;
    }
}
