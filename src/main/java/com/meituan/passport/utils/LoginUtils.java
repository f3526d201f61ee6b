package com.meituan.passport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.api.OperatorLoginDialogProvider;
import com.meituan.passport.interfaces.CustomOAuthProvider;
import com.meituan.passport.interfaces.OAuthProvider;
import com.meituan.passport.interfaces.OperatorCallback;
import com.meituan.passport.interfaces.OperatorListener;
import com.meituan.passport.interfaces.OperatorProvider;
import com.meituan.passport.login.fragment.presenter.ProxyPresenter;
import com.meituan.passport.login.fragment.presenter.ProxyView;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
import java.util.List;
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

/**
 * Static helpers for finishing a login, reporting account switches and logouts, and showing the
 * dialog that offers other login methods; the passport core's way to the one-key (operator) and
 * OAuth modules, which it finds through the ServiceLoader table ("passport.operatorlogin",
 * "passport.oauthlogin", "passport.operatorlogin.dialog").
 */
public final class LoginUtils {

    public static HashMap resultMap;

    public static void handleLoginSuccess(
            final User user,
            final FragmentActivity activity,
            final int loginType,
            final int createUserApiType,
            final boolean isNeedFinishLogin) {
        // Stops when there is no user or the activity is gone or already finishing, so nothing is
        // stored for a page that is closing.
        if (user == null || activity == null || activity.isFinishing()) {
            c_2.y();
            return;
        }
        if (RecommendLoginHelper.getInstance().isRecommendMode()) {
            com.alipay.sdk.m.j.b_2.q0();
        }
        // The user is stored before the outer login state is synced and before the page finishes,
        // so both see the new login.
        UserCenter.getInstance(activity).loginSuccess(user, loginType, createUserApiType);
        OuterIntentHandler.getInstance().syncLoginState();

        // Callers that keep the login page open pass false.
        if (isNeedFinishLogin) {
            finishLogin(activity);
        }

        b_2.y("LoginUtils.login",
                "userid = " + user.id,
                "createUserApiType = " + createUserApiType);
    }


    /**
     * Always records newUser for switching. It reports a switch only when an earlier login with a
     * non-empty token exists and that token differs from the new one, so logging into the same
     * account again reports nothing.
     */
    public static void reportExchangeableLogin(final User yetLoginUser, User newUser) {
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
        request.oldToken = ParamEncoder.of(yetLoginUser.token);
        request.newToken = ParamEncoder.of(newUser.token);
        // Falls back to an empty one-id when the lookup throws, so the report is still sent.
        String localOneId = "";
        try {
            localOneId = OneIdHandler.getInstance(PageRenderUtils.getAppContext()).getLocalOneId();
        } catch (Exception ignored) {
        }
        request.oneId = ParamEncoder.of(localOneId);
        request.type = ParamEncoder.of(15000);

        // These callbacks run on the report thread started below, not on the main thread.
        ICallbackBase callback = new ICallbackBase() {
            @Override
            public void onSuccess(Object result) {
                ResetTokenData resetTokenData = (ResetTokenData) result;
                b_2.y("ReportLogInfoUtils.reportExChangeableUserLogin.onSuccess", "", "");
                ExchangeableUser exchangeableUser = new ExchangeableUser();
                // The saved switchable entry describes the previous account, with the ticket
                // returned for it.
                exchangeableUser.phoneNum = yetLoginUser.mobile;
                exchangeableUser.userId = yetLoginUser.id;
                exchangeableUser.userName = yetLoginUser.username;
                exchangeableUser.avatarUrl = yetLoginUser.avatarurl;
                // Without response data the entry is neither saved nor reported.
                if (resetTokenData != null && resetTokenData.data != null) {
                    exchangeableUser.ticket = resetTokenData.data.ticket;
                    ExchangeableUserManager.getInstance().saveExchangeableUser(exchangeableUser);
                    // A saved entry with an empty ticket is still reported as a failure.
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
                // Only an ApiException cause is passed on; any other failure is reported with
                // null.
                if (throwable != null && throwable.getCause() instanceof ApiException) {
                    e = (ApiException) throwable.getCause();
                }
                b_2.y("ReportLogInfoUtils.reportExChangeableUserLogin.onFailed", "exception is: ", e != null ? e.getMessage() : throwable != null ? throwable.getMessage() : "");
                ExchangeLoginReporter.reportFailure(e);
            }
        };

        // The report runs on its own thread so the caller is not blocked on the network.
        Thread th = Jarvis.newThread("thread-reportUserLogoutInfo", new ReportTask(request, callback));
        th.start();
    }

    /**
     * Sends the logout report on a background thread. When logoutInfo is null, only the method
     * detail and the main-process flag go into extraInfo.
     */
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
        String logoutExtraInfo = null;
        JSONObject jsonObject = new JSONObject();

        // If building the JSON throws, extraInfo is sent as null rather than as a partial object.
        try {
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
                // The method detail is cleared only after a successful report, so a failed report
                // leaves it set for the next one.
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
        if (activity != null && !activity.isFinishing()) {
            // The result is set before finish() so the calling page receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            LoginCacheCleaner.clear(activity, activity.getPackageName());
            activity.finish();
            b_2.y("LoginUtils.finish", "login activity has finished ", "");
        }
    }

    /**
     * Only exactly 300, 400 and 500 match; for example, 401 or 503 return false.
     */
    public static boolean isServerErrorCode(int errorCode) {
        return errorCode == 300
                || errorCode == 400
                || errorCode == 500;
    }

    /** A bind flow starts: the result of an earlier login or bind is dropped. */
    public static void prepareBind() {
        resultMap = null;
    }

    public static void putResult(int code, String message, String type) {
        // A new map is created on every call, so a result never mixes fields from two calls.
        resultMap = new HashMap();
        resultMap.put("code", code);
        resultMap.put("message", message);
        resultMap.put("type", type);
    }

    /**
     * May be null if no result has been put yet.
     */
    public static Map<String, Object> getResult() {
        return resultMap;
    }


    /**
     * Shows a single-button dialog with the exception's message. Nothing is shown when activity or
     * e is null.
     */
    public static void showOtherLoginDialog(final FragmentActivity activity, Exception e) {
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
        builder.setSingleButton();
        final ConfirmDialog dialog = builder.build();
        // The dialog is not cancelable, so it closes only through the close listener or the
        // button.
        dialog.setCancelable(false);
        // The show step is posted to the main thread so this method can be called from a network
        // callback thread.
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dialog.show(activity.getSupportFragmentManager(), "loginOtherAccountDialog");
                LoginReporter.getInstance().reportDialogShow(activity);
                PassportUtils.reportRecommendDialogShow("没有手机号弹窗");
            }
        });
    }

    // ==================== Operator (one-key) and OAuth modules ====================

    private static <T> T loadModule(Class<T> cls, String key) {
        try {
            List<T> list = ServiceLoaderHelper.createAll(cls, key);
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch (Exception e) {
            b_2.y("LoginUtils.loadModule", "key = " + key, "e = " + e.getMessage());
        }
        return null;
    }

    private static volatile OperatorProvider operatorProvider;

    private static volatile OAuthProvider oauthProvider;

    public static OperatorProvider getOperatorProvider() {
        if (operatorProvider == null) {
            operatorProvider = loadModule(OperatorProvider.class, "passport.operatorlogin");
        }
        return operatorProvider;
    }

    public static OAuthProvider getOAuthProvider() {
        if (oauthProvider == null) {
            oauthProvider = loadModule(OAuthProvider.class, "passport.oauthlogin");
            if (oauthProvider != null) {
                oauthProvider.init();
            }
        }
        return oauthProvider;
    }

    /** The masked phone number the operator prefetched; "" without one or without the module. */
    public static String getPhoneNumber() {
        OperatorProvider provider = getOperatorProvider();
        String phone = provider == null ? null : provider.getChinaMobileSecurityPhone();
        return phone == null ? "" : phone;
    }

    public static boolean isSupportOperatorLogin() {
        OperatorProvider provider = getOperatorProvider();
        return provider != null && provider.isOperatorAvailable();
    }

    /**
     * The operator's prefetch state (1 not started, 4 initialising, 8 ready, 16 fetching, 32
     * failed, 64 fetched) or -1000 when cellular data is restricted; 1 without the module.
     */
    public static int getPhoneStatus() {
        OperatorProvider provider = getOperatorProvider();
        return provider == null ? 1 : provider.getOperatorType();
    }

    /** The scene that asked for the last phone prefetch; "-999" when unknown. */
    public static String getPhoneScene() {
        OperatorProvider provider = getOperatorProvider();
        return provider == null ? "-999" : provider.getOperatorAppId();
    }

    /** Seconds from the passport's start to the last phone prefetch. */
    public static long getBeginGetPhoneNumTime() {
        OperatorProvider provider = getOperatorProvider();
        return provider == null ? -1 : provider.getOperatorTimeout();
    }

    /** Runs callback once the operator client is ready (at once when it already is). */
    public static void prefetchOperatorLogin(Context context, OperatorCallback callback) {
        OperatorProvider provider = getOperatorProvider();
        if (provider != null) {
            provider.preloadOperatorAuth(context, callback);
        } else if (callback != null) {
            callback.onFailure();
        }
    }

    /** Asks the operator for a login token; listener hears the token or the failure. */
    public static void fetchOperatorToken(OperatorListener listener) {
        OperatorProvider provider = getOperatorProvider();
        if (provider != null) {
            provider.setOperatorListener(listener);
        } else if (listener != null) {
            listener.onFail(-1, "operator login module missing");
        }
    }

    public static ProxyPresenter createProxyPresenter(Fragment fragment, ProxyView view) {
        OperatorProvider provider = getOperatorProvider();
        return provider == null ? null : provider.createOperatorPresenter(fragment, view);
    }

    /** Shows the failure of a one-key login (its message and status) on the fragment. */
    public static void handleProxyLoginFail(String message, int status, Fragment fragment, ProxyPresenter presenter) {
        OperatorProvider provider = getOperatorProvider();
        if (provider != null) {
            provider.requestOperatorAuth(message, status, fragment, presenter);
        }
    }

    /** Opens the one-key login dialog over the login page, with the page's parameters. */
    public static void startOperatorLogin(FragmentActivity activity, Map<String, String> params) {
        OperatorLoginDialogProvider provider = loadModule(OperatorLoginDialogProvider.class, "passport.operatorlogin.dialog");
        if (provider != null) {
            provider.showOperatorLoginDialog(activity, params);
        }
    }

    /**
     * The login page in dialog form learned that the phone prefetch ended: with a number it
     * offers the one-key dialog, else it goes on with the default login.
     */
    public static void handleLoginActivity(LoginActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isSupportOperatorLogin()) {
            Map<String, String> params = new HashMap<>();
            params.put("phone_no", getPhoneNumber());
            startOperatorLogin(activity, params);
        } else {
            activity.switchToDefaultLogin();
        }
    }

    /** The OAuth page of a login way ("weixin", "qq"...); null when the way is not available. */
    public static Intent getOauthIntent(String type) {
        OAuthProvider provider = getOAuthProvider();
        return provider == null ? null : provider.getOauthIntent(type);
    }

    /** Hands the OAuth page's result (request code 1) to the OAuth module. */
    public static void handleActivityResult(Fragment fragment, String loginType, int requestCode, int resultCode, Intent data) {
        OAuthProvider provider = getOAuthProvider();
        if (provider != null) {
            provider.handleActivityResult(fragment, loginType, requestCode, resultCode, data);
        }
    }

    /** Starts the login of a custom OAuth way registered under type (e.g. the network identity). */
    public static void startAuthLogin(Fragment fragment, String type, Map<String, Object> extra) {
        CustomOAuthProvider provider = loadModule(CustomOAuthProvider.class, type);
        if (provider != null) {
            provider.startOAuth(fragment, type, extra == null ? new HashMap<String, Object>() : extra);
        }
    }

    /**
     * The minor-mode flow of the sign-in service, which is not rebuilt here (a stand-in, README):
     * the request is logged and the transit page closes after the given delay.
     */
    public static void startMinorMode(Activity activity, long delayMillis, boolean isSelectedPeople, String peopleType) {
        android.util.Log.i("passport", "minor mode not available: selected=" + isSelectedPeople + " type=" + peopleType);
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(activity::finish, delayMillis);
    }
}
