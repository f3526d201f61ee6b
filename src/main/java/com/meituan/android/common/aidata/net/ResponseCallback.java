/*
 * Receives the outcome of an asynchronous HTTP call: onSuccess with a parsed HttpResult, or onFail
 * with an error code and a message.
 */
package com.meituan.android.common.aidata.net;

import com.dianping.sdk.pike.metrics.HttpResult;

public interface ResponseCallback {
    /**
     * error < 0 represent http failure error
     */
    void onFail(int error, String msg);

    void onSuccess(HttpResult result);
}
