/*
 * Receives the outcome of the verification started by YodaResumeHandler.showYodaConfirm and drives
 * the handler's resultSubject from it. A cancel ends the stream with ApiException code 2 and an
 * error ends it with code 3. A response subscribes the subject to the request that the handler's
 * RetryProvider builds, so the retried result flows straight to the caller. Each path reports to
 * PassportUtils and PageRenderUtils, and errors and responses also report to LoginReporter when
 * reportEnabled is set.
 */
package com.meituan.passport.handler.resume;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.LoginReporter;
import com.brirotix.impl.PassportUtils;

public final class YodaVerifyListener2 implements YodaResponseListener {

    public final YodaResumeHandler handler;
    public final FragmentActivity activity;

    public YodaVerifyListener2(YodaResumeHandler handler, FragmentActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void onCancel(String requestCode) {
        PassportUtils.reportFirstIdentify(2);
        // The subject terminates here, so a later response can no longer reach its subscribers.
        this.handler.resultSubject.onError(new ApiException("", 2, ""));
        com.alipay.sdk.m.u.b_2.y("YodaConfirmSDKErrorResumeHandler.errorResume", "onCancel", "requestCode is : " + requestCode);
        PageRenderUtils.reportYodaVerifyFailure(0, "取消一次验证", this.handler.scene, this.handler.notBindPhone, "first_yoda_verify_cancel");
    }

    @Override
    public final void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
        PassportUtils.reportFirstIdentify(-1);
        this.handler.resultSubject.onError(new ApiException("", 3, ""));
        int code = 0;
        // A null error is reported to PageRenderUtils as code 0 with an empty message, but to
        // LoginReporter as -999.
        int errorCode = error != null ? error.code : 0;
        String errorMessage = error != null ? error.message : "";
        PageRenderUtils.reportYodaVerifyFailure(errorCode, errorMessage, this.handler.scene, this.handler.notBindPhone, "first_yoda_verify_failed");
        if (this.handler.reportEnabled) {
            LoginReporter reporter = LoginReporter.getInstance();
            FragmentActivity activity = this.activity;
            YodaResumeHandler handler = this.handler;
            if (error != null) {
                code = error.code;
            } else {
                code = -999;
            }
            reporter.reportYodaVerifyResult(activity, handler.scene, handler.source, code);
        }
        com.alipay.sdk.m.u.b_2.y("YodaConfirmSDKErrorResumeHandler.errorResume", "onError", "requestCode is : " + requestCode + ", , error code is : " + (error != null ? Integer.valueOf(error.code) : "error is null"));
    }

    @Override
    public final void onYodaResponse(String requestCode, String responseCode) {
        if (!TextUtils.isEmpty(requestCode)) {
            if (this.handler.provider != null) {
                // The subject subscribes to the retried request, so its values, error or
                // completion pass on to whoever got the subject from handleError; with no provider
                // the subject is left open.
                this.handler.provider.provide(requestCode, responseCode).subscribe(this.handler.resultSubject);
            }
            if (this.handler.reportEnabled) {
                LoginReporter.getInstance().reportYodaVerifyResult(this.activity, this.handler.scene, this.handler.source, 1);
            }
        }
        // Failure is reported only when PageRenderUtils.isNonDynamicEnabled holds and the response
        // code is empty; any other outcome, including an empty request code, is reported as
        // success.
        if (PageRenderUtils.isNonDynamicEnabled(this.handler.scene, this.handler.notBindPhone) && TextUtils.isEmpty(responseCode)) {
            PassportUtils.reportFirstIdentify(-1);
            PageRenderUtils.reportYodaVerifyFailure(1, "没有responseCode", this.handler.scene, this.handler.notBindPhone, "first_yoda_verify_no_response_code");
        } else {
            PageRenderUtils.reportYodaVerifySuccess(this.handler.scene, this.handler.notBindPhone);
            PassportUtils.reportFirstIdentify(1);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("requestCode is : ");
        sb.append(requestCode);
        String message = sb.toString();
        String tag = "YodaConfirmSDKErrorResumeHandler.errorResume";
        String method = "onYodaResponse";
        com.alipay.sdk.m.u.b_2.y(tag, method, message);
    }
}
