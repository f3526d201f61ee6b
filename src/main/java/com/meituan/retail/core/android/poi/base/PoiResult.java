/*
 * Error result for store and location requests, built either by copying an existing ApiError or
 * from a bare code and message. Both constructors fill the inherited code and data fields, so
 * callers read the same fields whichever way the result was made.
 */
package com.meituan.retail.core.android.poi.base;

import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PoiResult extends ApiError<ResponseError> {

    public static ChangeQuickRedirect changeQuickRedirect;

    public PoiResult(ApiError<ResponseError> error) {
        Object[] objArr = {error};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (!PatchProxy.isSupport(objArr, this, redirect, 1644849)) {
            // A null error leaves code, data and throwable at their field defaults instead of
            // throwing.
            if (error != null) {
                this.data = error.data;
                this.code = error.code;
                this.throwable = error.throwable;
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(objArr, this, redirect, 1644849);
    }

    public PoiResult(int code, String message) {
        Object[] objArr = {new Integer(code), message};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (!PatchProxy.isSupport(objArr, this, redirect, 2754961)) {
            this.code = code;
            // A fresh ResponseError is created so that the message has an object to live in.
            this.data = new ResponseError();
            this.data.msg = message;
            return;
        }
        PatchProxy.accessDispatch(objArr, this, redirect, 2754961);
    }
}
