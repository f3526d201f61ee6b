/*
 * Receives the outcome of a verification started by YodaConfirmHandler.startYodaConfirm, settles
 * that handler's result subject and reports each outcome. A response that carries a request code
 * subscribes the subject to the page data for that code. Cancel and error fail the subject with
 * ApiExceptions built with 2 and 3 respectively. The first-identify report gets 1 for success with
 * a response code, -1 for a missing response code or an error, and 2 for a cancel.
 */
package com.meituan.passport.handler.resume;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.LoginReporter;
import com.brirotix.impl.PassportUtils;

public final class YodaVerifyListener implements YodaResponseListener {
    public final YodaConfirmHandler handler;
    public final String tag;
    public final FragmentActivity activity;
    public final ApiException exception;

    public YodaVerifyListener(YodaConfirmHandler handler, String tag, FragmentActivity activity, ApiException exception) {
        this.handler = handler;
        this.tag = tag;
        this.activity = activity;
        this.exception = exception;
    }

    @Override
    public final void onYodaResponse(String requestCode, String responseCode) {

        // With an empty request code this call reports nothing and leaves the subject untouched.
        if (!TextUtils.isEmpty(requestCode)) {
            // Without a data source the subject is not fed here, though the reports below still
            // run.
            if (handler.dataSource != null) {
                handler.dataSource
                        .getPageData(requestCode, responseCode, tag)
                        .subscribe(handler.resultSubject);
            }

            LoginReporter.getInstance().reportYodaVerify(activity, handler.scene, handler.errorCode, 1);
            if (TextUtils.isEmpty(responseCode)) {
                PassportUtils.reportFirstIdentify(-1);
                PageRenderUtils.reportYodaVerifyFailure(1, "没有responseCode", handler.scene, true, "first_yoda_verify_no_response_code");
            }else{
                PageRenderUtils.reportYodaVerifySuccess(handler.scene, true);
                PassportUtils.reportFirstIdentify(1);
            }
        }
    }

    @Override
    public final void onCancel(String s) {
        PassportUtils.reportFirstIdentify(2);
        // Built with 2 and empty strings, so a subscriber can tell a cancel apart from the error
        // path, which uses 3.
        handler.resultSubject.onError(new ApiException("", 2, ""));
        PageRenderUtils.reportYodaVerifyFailure(0, "取消一次验证", handler.scene, true, "first_yoda_verify_cancel");
    }

    @Override
    public final void onError(String s, Error e) {
        PassportUtils.reportFirstIdentify(-1);
        handler.resultSubject.onError(new ApiException("", 3, ""));
        LoginReporter.getInstance().reportYodaVerify(activity, handler.scene, handler.errorCode, exception != null ? exception.code : -999);
        PageRenderUtils.reportYodaVerifyFailure(e != null ? e.code : 0, e != null ? e.message : "", handler.scene, true, "first_yoda_verify_failed");
    }
}
