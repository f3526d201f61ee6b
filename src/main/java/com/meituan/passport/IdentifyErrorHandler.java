/*
 * Handles a failed identity-verification request for IdentifyVerifyFragment. It parses the
 * exception's JSON data into a dialog message and shows a confirm dialog when that message has
 * text. It reports the login result, and the register result in register mode. If no dialog is
 * shown, it forwards the error to the fragment's userSubject; otherwise the dialog takes over. The
 * fragment is removed in either case.
 */
package com.meituan.passport;

import android.text.TextUtils;

import com.alipay.sdk.m.u.b_2;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.IdentityMessage.AbstractDialogMsg;
import com.meituan.passport.pojo.IdentityMessage.PropertyMessage;
import com.meituan.passport.pojo.IdentityMessage.PropertyReason;
import com.meituan.passport.utils.LoginReporter;

public final class IdentifyErrorHandler implements ErrorCallback {

    public IdentifyErrorHandler(IdentifyVerifyFragment owner) {
        loginFragment = owner;
    }

    @Override
    public final boolean handleError(ApiException ex, boolean isValidateSuccess) {
        // When there is no exception, -999 is the code used for the dialog and the reports.
        int eCode = ex == null ? -999 : ex.code;
        AbstractDialogMsg abstractDialogMsg = null;
        // 从错误数据中解析弹窗内容
        if (ex != null && !TextUtils.isEmpty(ex.data)) {
            String data = ex.data;
            try {
                JsonElement element = new JsonParser().parse(data);
                // A top-level propertyReason key selects PropertyReason, and any other object is
                // read as PropertyMessage; non-object JSON makes getAsJsonObject throw, which the
                // catch below logs, leaving no dialog message.
                if (element.getAsJsonObject().has("propertyReason")) {
                    abstractDialogMsg = new Gson().fromJson(element, PropertyReason.class);
                    b_2.y("parseProperty", "PropertyReason.result", abstractDialogMsg != null ? abstractDialogMsg.toString() : "");
                } else {
                    abstractDialogMsg = new Gson().fromJson(element, PropertyMessage.class);
                    b_2.y("parseProperty", "PropertyMessage.result", abstractDialogMsg != null ? abstractDialogMsg.toString() : "");
                }
            } catch (Exception parseError) {
                b_2.y("parseProperty", "e = ", parseError.getMessage());
            }
        }
        String only = "sendIdentifyVerificationRequest";
        boolean isShowDialog;
        // A dialog is shown only when the parsed message's own text field is non-empty; a failed
        // or absent parse means no dialog.
        if (abstractDialogMsg instanceof PropertyReason) {
            isShowDialog = !TextUtils.isEmpty(((PropertyReason) abstractDialogMsg).propertyReason);
        } else if (abstractDialogMsg instanceof PropertyMessage) {
            String propertyMessage = ((PropertyMessage) abstractDialogMsg).propertyMessage;
            isShowDialog = !TextUtils.isEmpty(propertyMessage);
            b_2.y(only, "PropertyMessage", propertyMessage);
        } else {
            isShowDialog = false;
        }
        b_2.y(only, "isShowDialog", String.valueOf(isShowDialog));
        if (isShowDialog) {
            loginFragment.showConfirmDialog(abstractDialogMsg, eCode);
        }
        LoginReporter.getInstance().reportLoginResult(loginFragment.getActivity(), loginFragment.loginType, eCode, loginFragment.action);
        // 注册模式下上报注册结果
        if (loginFragment.registerUiMode) {
            LoginReporter.getInstance().reportRegisterResult(loginFragment.getActivity(), loginFragment.loginType, eCode);
        }
        com.meituan.passport.exception.monitor.OtherLoginMonitor.reportLoginException(ex);
        // Operator login types get an extra message tag on the exception before it is passed on.
        if (TextUtils.equals(loginFragment.loginType, "china_mobile") || TextUtils.equals(loginFragment.loginType, "china_tele") || TextUtils.equals(loginFragment.loginType, "china_unicom")) {
            if (ex != null) {
                ex.setExtraMessage("operator_login_identify");
            }
        }
        // When a dialog is shown, the error is not pushed to userSubject and false is returned;
        // otherwise the error, possibly null, goes to userSubject and true is returned.
        if (!isShowDialog) {
            loginFragment.userSubject.onError(ex);
        }
        IdentifyVerifyFragment.removeSelf(loginFragment);
        return !isShowDialog;
    }

    public final IdentifyVerifyFragment loginFragment;
}
