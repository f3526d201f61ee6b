/*
 * Recovers the request code from a failed first request, as the onErrorResumeNext step of the
 * login chain. An ApiException whose data JSON holds a non-empty requestCode becomes a one-item
 * observable of that code. Any other ApiException becomes a generic IO-error ApiException, and any
 * other throwable is passed on unchanged. Every path reports its outcome for the service's
 * clientId.
 */
package com.meituan.passport.cyberidentity.service;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.brirotix.impl.PassportUtils;

import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;

public final class RequestCodeErrorHandler implements Func1 {
    public RequestCodeErrorHandler(CyberIdentityLoginService service) {
        this.service = service;
    }

    @Override
    public final Object call(Object arg) {
        CyberIdentityLoginService loginService = this.service;
        Throwable error = (Throwable) arg;
        Objects.requireNonNull(loginService);
        Observable result;
        if (!(error instanceof ApiException)) {
            PasswordUtils.logError();
            String message;
            // A null throwable gives an empty message in the report instead of failing.
            if (error == null) {
                message = "";
            } else {
                message = error.getMessage();
            }

            PassportUtils.reportRequestCodeResult(loginService.clientId, -1, "获取requestCode失败 " + message);
            result = Observable.error(error);
        } else {
            ApiException apiException = (ApiException) error;
            String data = apiException.data;
            String requestCode;
            // the server returns the requestCode inside the error body
            try {
                // Null, non-JSON or non-object data throws and is caught below; a JSON null under
                // requestCode also throws in getAsString, so all these end as a null code.
                JsonObject json = new JsonParser().parse(data).getAsJsonObject();
                if (json != null && json.has("requestCode")) {
                    requestCode = json.get("requestCode").getAsString();
                } else {
                    requestCode = null;
                }
            } catch (Exception e) {
                PasswordUtils.logError();
                requestCode = null;
            }

            if (TextUtils.isEmpty(requestCode)) {
                PassportUtils.reportRequestCodeResult(loginService.clientId, apiException.code, "获取requestCode失败" + apiException.getMessage());
                // The user sees the generic IO-error text, while the code and type of the server
                // exception are kept.
                result = Observable.error(new ApiException(Utils.getString(PageRenderUtils.getAppContext(), R.string.passport_tips_io_error), apiException.code, apiException.type));
            } else {
                PassportUtils.reportRequestCodeResult(loginService.clientId, 0, "成功");
                // For data {"requestCode":"abc"} this emits "abc", which ConfirmOnRequestCode then
                // receives.
                result = Observable.just(requestCode);
            }
        }

        return result;
    }

    public final CyberIdentityLoginService service;
}
