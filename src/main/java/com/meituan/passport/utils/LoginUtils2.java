/*
 * Helpers for the end of login and logout. They store a logged-in user and close the login page,
 * and report account switches and logouts to the server on background threads. They also hold the
 * last login or bind result in a static map, and show the dialog that points a user without a
 * phone number to other login methods. The logout report reads the method detail kept in
 * LogoutTracker and clears it once the server accepts the report.
 */
package com.meituan.passport.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.m.l0.c_2;
import com.alipay.sdk.m.u.b_2;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.ExchangeableUserManager;
import com.meituan.passport.LoginCacheCleaner;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.outer.OuterIntentHandler;
import com.meituan.passport.pojo.ExchangeableUser;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.ResetTokenData;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.ReportLogInfoParams;
import com.meituan.retail.v.android.R;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.router.ExchangeLoginReporter;
import com.brirotix.impl.PassportUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class LoginUtils2 {

    /**
     * Last result set by putResult and read by getResult. It is null until the first putResult, or
     * after LoginUtils.prepareBind resets it, and it holds one result for the whole process.
     */
    public static HashMap resultMap;

    public static void handleLoginSuccess(
            final User user,
            final FragmentActivity activity,
            final int loginType,
            final int createUserApiType,
            final boolean isNeedFinishLogin) {
        // A missing user, or a page already closing, ends the flow before any state is stored.
        if (user == null || activity == null || activity.isFinishing()) {
            c_2.y();
            return;
        }
        if (RecommendLoginHelper.getInstance().isRecommendMode()) {
            com.alipay.sdk.m.j.b_2.q0();
        }
        // The user is stored and the outer login state synced before the page is optionally
        // finished.
        UserCenter.getInstance(activity).loginSuccess(user, loginType, createUserApiType);
        OuterIntentHandler.getInstance().syncLoginState();

        if (isNeedFinishLogin) {
            finishLogin(activity);
        }

        b_2.y("LoginUtils.login",
                "userid = " + user.id,
                "createUserApiType = " + createUserApiType);
    }


    public static void reportExchangeableLogin(final User yetLoginUser, User newUser) {
        // Every non-null new user is recorded, even when no report follows. The server report is
        // sent only when a previous user with a token exists and the token has changed.
        if (newUser == null) {
            return;
        }
        ExchangeableUserManager.getInstance().recordLoginUser(newUser);
        if (yetLoginUser == null || TextUtils.isEmpty(yetLoginUser.token)) {
            return;
        }

        if (TextUtils.equals(yetLoginUser.token, newUser.token)) {
            return;
        }
        ReportLogInfoParams request = new ReportLogInfoParams();
        request.token = ParamEncoder.of(yetLoginUser.token);
        // Both token and oldToken carry the previous user's token and newToken carries the new
        // one. The type is the fixed code 15000 here, whereas logout reports pass their own logout
        // type.
        request.oldToken = ParamEncoder.of(yetLoginUser.token);
        request.newToken = ParamEncoder.of(newUser.token);
        String localOneId = "";
        try {
            // A failing OneId lookup leaves the id as the empty string rather than stopping the
            // report.
            localOneId = OneIdHandler.getInstance(PageRenderUtils.getAppContext()).getLocalOneId();
        } catch (Exception ignored) {
        }
        request.oneId = ParamEncoder.of(localOneId);
        request.type = ParamEncoder.of(15000);

        ICallbackBase callback = new ICallbackBase() {
            @Override
            public void onSuccess(Object result) {
                ResetTokenData resetTokenData = (ResetTokenData) result;
                b_2.y("ReportLogInfoUtils.reportExChangeableUserLogin.onSuccess", "", "");
                // The saved exchangeable entry describes the previous user, not the new one,
                // together with the server's ticket.
                ExchangeableUser exchangeableUser = new ExchangeableUser();
                exchangeableUser.phoneNum = yetLoginUser.mobile;
                exchangeableUser.userId = yetLoginUser.id;
                exchangeableUser.userName = yetLoginUser.username;
                exchangeableUser.avatarUrl = yetLoginUser.avatarurl;
                // Nothing is saved without response data. With data, the entry is saved even when
                // the ticket is empty, and that case is reported as a failure with code -10000.
                if (resetTokenData != null && resetTokenData.data != null) {
                    exchangeableUser.ticket = resetTokenData.data.ticket;
                    ExchangeableUserManager.getInstance().saveExchangeableUser(exchangeableUser);
                    if (TextUtils.isEmpty(exchangeableUser.ticket)) {
                        ExchangeLoginReporter.reportFailure(new ApiException("换登数据上报成功但无ticket", -10000, ""));
                    } else {
                        ExchangeLoginReporter.reportSuccess();
                    }
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                ApiException e = null;
                // Only an ApiException cause reaches reportFailure; any other failure is passed on
                // as null.
                if (throwable != null && throwable.getCause() instanceof ApiException) {
                    e = (ApiException) throwable.getCause();
                }
                b_2.y("ReportLogInfoUtils.reportExChangeableUserLogin.onFailed", "exception is: ", e != null ? e.getMessage() : throwable != null ? throwable.getMessage() : "");
                ExchangeLoginReporter.reportFailure(e);
            }
        };

        // The report runs on its own thread, so this method returns at once. The thread name is
        // the same one the logout report uses.
        Thread th = Jarvis.newThread("thread-reportUserLogoutInfo", new ReportTask(request, callback));
        th.start();
    }

    public static void reportUserLogout(String token, int logoutType, @Nullable LogoutInfo logoutInfo) {
        ReportLogInfoParams request = new ReportLogInfoParams();
        request.token = ParamEncoder.of(token);
        String localOneId = "";
        try {
            localOneId = OneIdHandler.getInstance(PageRenderUtils.getAppContext()).getLocalOneId();
        } catch (Exception ignored) {
        }
        request.oneId = ParamEncoder.of(localOneId);
        request.type = ParamEncoder.of(logoutType);
        // Stays null if building the JSON throws, so the report is still sent, only without extra
        // info.
        String logoutExtraInfo = null;
        JSONObject jsonObject = new JSONObject();

        try {
            // Reads the method detail that callers set in LogoutTracker; the logoutInfo fields are
            // added only when logoutInfo is given.
            jsonObject.put("methodDetail", LogoutTracker.getInstance().getMethodDetail());
            jsonObject.put("isMainProcess", ProcessUtils.isMainProcess(PageRenderUtils.getAppContext()));
            if (logoutInfo != null) {
                jsonObject.put("componentName", logoutInfo.getComponentName());
                jsonObject.put("logoutScenes", logoutInfo.getLogoutScene());
                jsonObject.put("extraInfo", logoutInfo.getLogoutExtraInfo());
            }
            logoutExtraInfo = jsonObject.toString();
        } catch (Throwable ignored) {
        }
        request.extraInfo = ParamEncoder.of(logoutExtraInfo);

        ICallbackBase callback = new ICallbackBase() {
            @Override
            public void onSuccess(Object result) {
                ResetTokenData resetTokenData = (ResetTokenData) result;
                b_2.y("ReportLogInfoUtils.reportUserLogoutInfo.onSuccess", "", "");
                // Clearing after success keeps a stale method detail out of the next logout
                // report; after a failure the detail is kept.
                LogoutTracker.getInstance().setMethodDetail(null);
            }

            @Override
            public void onFailed(Throwable throwable) {
                b_2.y("ReportLogInfoUtils.reportUserLogoutInfo.onFailed", "exception is: ", throwable != null ? throwable.getMessage() : "");
            }
        };

        Thread th = Jarvis.newThread("thread-reportUserLogoutInfo", new ReportTask(request, callback));
        th.start();
    }


    public static void finishLogin(final FragmentActivity activity) {
        // A page that is already finishing is left alone, so repeated calls set the result and
        // clear the cache only once.
        if (activity != null && !activity.isFinishing()) {
            activity.setResult(Activity.RESULT_OK);
            LoginCacheCleaner.clear(activity, activity.getPackageName());
            activity.finish();
            b_2.y("LoginUtils.finish", "login activity has finished ", "");
        }
    }

    public static boolean isServerErrorCode(int errorCode) {
        // Only exactly 300, 400 or 500 count; for example, 401 or 503 return false.
        return errorCode == 300
                || errorCode == 400
                || errorCode == 500;
    }

    public static void putResult(int code, String message, String type) {
        resultMap = new HashMap();
        resultMap.put("code", code);
        resultMap.put("message", message);
        resultMap.put("type", type);
    }

    public static Map<String, Object> getResult() {
        return resultMap;
    }


    public static void showOtherLoginDialog(final FragmentActivity activity, Exception e) {
        // A null exception gives no dialog, because the exception's message is the dialog's text.
        if (activity == null || e == null) {
            return;
        }
        final String content = Utils.getString(activity, R.string.passport_recommend_login_other_login_methods);
        ConfirmDialog.Builder builder = ConfirmDialog.Builder.create();
        builder.setLayout(R.layout.passport_recommend_center_dialog);
        builder.setStyle(3);
        builder.setMessage(e.getMessage());
        builder.setButtonText(content);
        builder.setCloseListener(EmptyClickListener.INSTANCE);
        builder.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReporter.getInstance().reportDialogClick(activity);
                // 跳转登录页
                RecommendLoginHelper.getInstance().jumpToNormalLogin(activity);
                PassportUtils.reportRecommendDialogClick("没有手机号弹窗", "登录其他账号");
            }
        });
        // The single button opens the normal login, and with setCancelable(false) the back key
        // cannot dismiss the dialog.
        builder.setSingleButton();
        final ConfirmDialog dialog = builder.build();
        dialog.setCancelable(false);
        // The dialog is built on the calling thread but shown, and its display reported, on the
        // main thread.
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dialog.show(activity.getSupportFragmentManager(), "loginOtherAccountDialog");
                LoginReporter.getInstance().reportDialogShow(activity);
                PassportUtils.reportRecommendDialogShow("没有手机号弹窗");
            }
        });
    }
}
