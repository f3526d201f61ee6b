package com.sankuai.android.share.common.bean;

import com.sankuai.meituan.retrofit2.Response;

/**
 * Base response holding the response and the error of its request
 *
 * @param <T> body type of the response
 */
public abstract class BaseResponse<T> {
    public Response<T> response;
    public Throwable error;
}
