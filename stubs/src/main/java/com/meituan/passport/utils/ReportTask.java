// Plain stand-in for the sign-in server's log-info report (logout and account-switch reports): the sign-in service is not rebuilt.
package com.meituan.passport.utils;

import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.request.ReportLogInfoParams;

/**
 * Sends a ReportLogInfoParams report to the sign-in server on the thread that runs it. The server
 * can't be had: the report fails with the sign-in stand-in's ApiException, as the cause of the
 * Throwable the callback gets.
 */
public final class ReportTask implements Runnable {

    private final ReportLogInfoParams request;
    private final ICallbackBase callback;

    public ReportTask(ReportLogInfoParams request, ICallbackBase callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiException e = new ApiException(PassportApi.MESSAGE, PassportApi.CODE_SERVICE_UNAVAILABLE, "no_type");
        if (request != null) {
            request.releaseResources();
        }
        if (callback != null) {
            callback.onFailed(new Exception(e.getMessage(), e));
        }
    }
}
