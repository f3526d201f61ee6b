/*
 * Generic reply wrapper holding a status code, a typed payload, an error of a ResponseError
 * subtype and a BaseRequest in customData.
 */
package com.meituan.retail.c.android.model.base;

import com.meituan.robust.ChangeQuickRedirect;

public final class BaseResponse<T, E extends ResponseError> {

    public static ChangeQuickRedirect changeQuickRedirect;
    public int code;
    public BaseRequest customData;
    public T data;
    public E error;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

}
