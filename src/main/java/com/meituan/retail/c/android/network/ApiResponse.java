package com.meituan.retail.c.android.network;

import android.text.TextUtils;

import com.meituan.retail.c.android.model.base.ResponseError;

/**
 * A retail API call that did not succeed, as an ApiCallback hands it on: the answer's code
 * (status; -1 when the request itself failed), its error body and a message.
 */
public class ApiResponse<E> {

    public int status;
    public String message;
    public E error;

    public String getMessage() {
        return message;
    }

    /** The error body's message for the user, else its technical one, else the message. */
    public String getErrorMessage() {
        if (error instanceof ResponseError) {
            ResponseError body = (ResponseError) error;
            if (!TextUtils.isEmpty(body.showMsg)) {
                return body.showMsg;
            }
            if (!TextUtils.isEmpty(body.msg)) {
                return body.msg;
            }
        }
        return message;
    }

    /** The same as getErrorMessage, under the name the recipe page calls. */
    public String getErrorMsg() {
        return getErrorMessage();
    }
}
