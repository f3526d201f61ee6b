/*
 * Holds a request failure as a code plus either a throwable or a parsed error body, and turns it
 * into text for the user. Codes -2 and -3 give a network-disconnected string from app resources.
 * Other codes take the body's messages when present. Otherwise they fall back to a generic
 * service-error string.
 */
package com.meituan.retail.core.android.network;

import android.text.TextUtils;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.v.android.R;

public class ApiError<E extends ResponseError> {

    /**
     * -2: HTTP请求失败，如断网、超时等
     */
    public int code = -2;
    /**
     * Set only by the Throwable constructor; the other constructors leave it null.
     */
    public Throwable throwable;
    public E data;

    public ApiError() {
        code = -2;
    }

    public ApiError(Throwable t) {
        code = -2;
        throwable = t;
    }

    /**
     * The code is stored as given, and err may be null, as empty() shows.
     */
    public ApiError(E err, int code) {
        data = err;
        this.code = code;
    }

    @Override
    public final String toString() {
        return "ApiError{" +
                "throwable=" + throwable +
                ", error=" + data +
                ", code=" + code +
                "}";
    }

    /**
     * Get error message.
     *
     * @return 错误文案
     */
    public final String getErrorMessage() {
        String apiErrorMessage = AppInitManager.getAppContext()
                .getString(R.string.maicai_base_net_request_error_service);
        switch (code) {
            case -3:
            case -2:
                apiErrorMessage = AppInitManager.getAppContext()
                        .getString(R.string.maicai_base_net_request_network_disconnected);
                break;
            default:
                // showMsg is preferred over msg, e.g. code 500 with an empty showMsg and msg "x"
                // gives "x"; with both empty or no body the generic string stays.
                if (data != null) {
                    if (!TextUtils.isEmpty(data.showMsg)) {
                        apiErrorMessage = data.showMsg;
                    } else if (!TextUtils.isEmpty(data.msg)) {
                        apiErrorMessage = data.msg;
                    }
                }
                break;
        }
        return apiErrorMessage;
    }

    public static ApiError<ResponseError> empty() {
        // Code -1 goes to the default branch, so with null data both message methods return the
        // generic service-error string.
        return new ApiError<>(null, -1);
    }

    /**
     * Get error message.
     *
     * @return 错误文案
     */
    public final String getDisplayMessage() {
        String apiErrorMessage = AppInitManager.getAppContext()
                .getString(R.string.maicai_base_net_request_error_service);
        // Unlike getErrorMessage, msg is never consulted here, so a body with only msg still
        // yields the generic string.
        switch (code) {
            case -3:
            case -2:
                apiErrorMessage = AppInitManager.getAppContext()
                        .getString(R.string.maicai_base_net_request_network_disconnected);
                break;
            default:
                if (data != null) {
                    if (!TextUtils.isEmpty(data.showMsg)) {
                        apiErrorMessage = data.showMsg;
                    }
                }
                break;
        }
        return apiErrorMessage;
    }
}
