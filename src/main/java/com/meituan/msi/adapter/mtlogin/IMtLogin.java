/*
 * Implements the login-related APIs (user info, session check, login, logout) on top of the
 * UserLoginManager singleton. Each annotated entry point wraps its IMsiContext in an ApiContext
 * and a ResponseCallback, then delegates to fetchUserInfo, startLogin or the manager's logout
 * methods; the older ApiContext-based methods delegate in the same way. startLogin either answers
 * at once when the user is logged in, or launches the login activity and waits on the manager's
 * login event stream through a LoginSubscriber. That subscriber unsubscribes on the first event it
 * receives and replies through answerLogin. A non-OK activity result is reported as a
 * cancellation.
 */
package com.meituan.msi.adapter.mtlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ActivityResultHandler;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.ResponseCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.ApiResultCallback;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.user.MTUserInfoImplResponse;
import com.meituan.msi.util.GrayscaleManager;
import com.meituan.msi.user.UserLoginManager;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

import rx.Subscription;
import rx.functions.Action1;

public class IMtLogin implements IMsiMtLogin, ActivityResultHandler {

    /**
     * Request code sent with the login intent; the onActivityResult overloads here do not check
     * it.
     */
    private static final int mtLoginRequestCode = 0x61;

    // 用户信息
    public final MtUserInfoResponse fetchUserInfo(ApiContext apiContext, final ApiCallback<MtUserInfoResponse> callback) {
        // Returns the response and also passes it to callback on success. On every error path it
        // reports through apiContext.onError, returns an empty or partial response, and never
        // invokes callback.
        UserLoginManager userLoginManager = UserLoginManager.getInstance();
        MtGetUserInfoParam param;
        // A missing body, null data, or a failed cast (caught as Throwable) all fall back to a
        // default MtGetUserInfoParam.
        try {
            if (apiContext.getMsiContext().bodyData() != null) {
                Object tmp = apiContext.getMsiContext().bodyData().data;
                if (tmp == null) {
                    param = new MtGetUserInfoParam();
                } else {
                    param = (MtGetUserInfoParam) tmp;
                }
            } else {
                param = new MtGetUserInfoParam();
            }
        } catch (Throwable e) {
            param = new MtGetUserInfoParam();
        }
        MtUserInfoResponse response;

        //如果没有登录，返回一个失败
        if (!userLoginManager.isLoggedIn() && !param.ignoreLogin) {
            // Logged out with ignoreLogin false gives error 10001 and an empty response. With
            // ignoreLogin true the method continues and returns type, unionId and uuid without
            // userInfo.
            apiContext.onError(500, "用户未登录，获取userId失败", ApiError.systemError(10001));
            //不再加回调
            return new MTUserInfoImplResponse();
        }
        //返回用户登录信息
        response = new MTUserInfoImplResponse();
        response.type = "mt";
        // unionId is read from the locally stored OneId using the application context.
        response.unionId = OneIdHandler.getInstance(MsiEnvironment.getContext()).getOneIdThroughLocal();
        response.uuid = MsiEnvironment.getEnvInfo().getUUID();

        // userInfo is filled only when logged in, so an ignoreLogin caller who is logged out gets
        // a response with userInfo left unset.
        if (userLoginManager.isLoggedIn()) {
            User user = userLoginManager.getUser();
            if (user == null) {
                // Logged in but holding no User gives error 20002; the response returned has type,
                // unionId and uuid but no userInfo, and callback is not invoked.
                apiContext.onError(500, "获取用户信息失败，user为空", ApiError.clientError(20002));
                return response;
            }
            MTUserInfoImplResponse.MTUserInfoImpl mtUserInfoImpl = new MTUserInfoImplResponse.MTUserInfoImpl();
            mtUserInfoImpl.nickName = user.username;
            mtUserInfoImpl.avatarUrl = user.avatarurl;
            // gender, country and language are fixed values and are not read from the User.
            mtUserInfoImpl.gender = 0;
            mtUserInfoImpl.country = "中国";
            mtUserInfoImpl.language = "zh_CN";
            mtUserInfoImpl.token = user.token;
            mtUserInfoImpl.userId = user.id;
            // Decimal text of the numeric id; for example, id 123 becomes "123".
            mtUserInfoImpl.userIdString = String.valueOf(mtUserInfoImpl.userId);
            mtUserInfoImpl.userChannel = user.userChannel;
            mtUserInfoImpl.phoneNumber = user.mobile;
            mtUserInfoImpl.hasPassword = user.hasPassword;
            mtUserInfoImpl.safetyLevel = user.safetyLevel;
            // True only when newreg is exactly 1; any other value, such as 0 or 2, gives false.
            mtUserInfoImpl.isNewUser = user.newreg == 1;
            response.userInfo = mtUserInfoImpl;
        }
        // The only place callback fires; sync callers also receive this same object as the return
        // value.
        callback.onSuccess(response);
        return response;
    }

    public final void startLogin(ApiContext apiContext, ApiCallback<MtLoginResponse> callback) {
        MtLoginParam enableParam;
        // Unlike fetchUserInfo, there is no null check on bodyData(). A null body throws when
        // .data is read, the catch handles it, and the default MtLoginParam is used.
        try {
            Object tmp = apiContext.getMsiContext().bodyData().data;
            if (tmp == null) {
                enableParam = new MtLoginParam();
            } else {
                enableParam = (MtLoginParam) tmp;
            }
        } catch (Throwable e) {
            enableParam = new MtLoginParam();
        }

        Context context = MsiEnvironment.getContext();
        UserLoginManager userLoginManager = UserLoginManager.getInstance();

        userLoginManager.refreshUserIfStale();
        // This grayscale flag decides when the LoginSubscriber is attached. When false, one is
        // subscribed on every call, including the already-logged-in path. When true, one is
        // subscribed only after the login activity resolves, just before launch.
        boolean fixMemoryLeak = GrayscaleManager.isRollBackBundle("1256200_94089949_fixMemoryLeak");
        if (!fixMemoryLeak) {
            LoginSubscriber loginSubscriber = new LoginSubscriber(context, apiContext, callback);
            loginSubscriber.subscription = userLoginManager.getLoginEvents().subscribe(loginSubscriber);
            // 登录完成后的处理callback在LoginSubscriber中
        }

        // 如果已经登录返回
        if (userLoginManager.isLoggedIn() && !enableParam.forceJump) {
            // 登录
            // Already logged in and forceJump not set: reply at once with the token as code and do
            // not launch the login activity.
            answerLogin(UserLoginManager.getInstance().getUser(), apiContext, callback);
        } else {
            // 唤起登录
            Intent intent = new Intent();
            // Implicit intent limited to this app's own package, so only an activity inside the
            // host app can resolve it.
            intent.setAction("com.meituan.android.intent.action.login");
            intent.setPackage(context.getPackageName());
            // The activity supplies the PackageManager and the launch; if it is null, error 58999
            // is reported and nothing is launched.
            Context activity = apiContext.getActivity();
            if (activity == null) {
                apiContext.onError(500, "activity is null", ApiError.clientError(58999));
                return;
            }
            PackageManager packageManager = activity.getPackageManager();
            if (packageManager != null) {
                ResolveInfo resolveInfo = null;
                try {
                    // MATCH_DEFAULT_ONLY is tried first. If that throws or finds no activityInfo,
                    // the lookup is retried with flags 0, which also matches activities without
                    // the DEFAULT category.
                    resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                } catch (RuntimeException e) {
                    MsiLogger.log("login fail resolveActivity RuntimeException1");
                }
                if (resolveInfo == null || resolveInfo.activityInfo == null) {
                    try {
                        resolveInfo = packageManager.resolveActivity(intent, 0);
                    } catch (RuntimeException ignored) {
                    }
                }
                // Both lookups failed, so error 20005 is reported and no activity starts.
                if (resolveInfo == null || resolveInfo.activityInfo == null) {
                    apiContext.onError(500, "resolveActivity is null", ApiError.serviceError(20005));
                } else {
                    if (fixMemoryLeak) {
                        LoginSubscriber loginSubscriber = new LoginSubscriber(context, apiContext, callback);
                        loginSubscriber.subscription = userLoginManager.getLoginEvents().subscribe(loginSubscriber);
                    }
                    // A successful login is answered by the LoginSubscriber when the login event
                    // arrives; onActivityResult only reports a non-OK result.
                    apiContext.startActivityForResult(intent, mtLoginRequestCode);
                }
            } else {
                apiContext.onError(500, "packageManager is null", ApiError.clientError(20004));
            }
        }
    }

    // 检验登录态是否有效
    @Override
    @MsiApiDefaultImpl
    public final MtCheckSessionResponse checkSessionSync(IMsiContext msiContext) {
        // A null context throws IllegalArgumentException instead of being reported as an API
        // error.
        if (((MsiContext) msiContext) == null) {
            throw new IllegalArgumentException("msiContext is null");
        }
        UserLoginManager userLoginManager = UserLoginManager.getInstance();
        MtCheckSessionResponse mtCheckSessionResponse = new MtCheckSessionResponse();
        // isLogin is only ever set to true here; when logged out it keeps the default from
        // MtCheckSessionResponse.
        if (userLoginManager.isLoggedIn()) {
            mtCheckSessionResponse.isLogin = true;
        }
        return mtCheckSessionResponse;
    }

    @MsiApiDefaultImpl
    @Override
    public final void getMTUserInfo(MtGetUserInfoParam mtGetUserInfoEnable, IMsiContext msiContext) {
        // The ResponseCallback is built on the same ApiContext, so fetchUserInfo's success and
        // error both reach the caller's MsiContext.
        ApiContext apiContext = new ApiContext(((MsiContext)msiContext));
        ApiCallback<MtUserInfoResponse> apiCallback = new ResponseCallback<>(apiContext);
        fetchUserInfo(apiContext, apiCallback);
    }

    @MsiApiDefaultImpl
    @Override
    public final MtUserInfoResponse getMTUserInfoSync(MtGetUserInfoParam mtGetMTUserInfoSyncEnable, IMsiContext msiContext) {
        ApiContext apiContext = new ApiContext(((MsiContext)msiContext));
        ApiCallback<MtUserInfoResponse> apiCallback = new ResponseCallback<>(apiContext);
        // Same as getMTUserInfo, but the response is also returned, so the result is both sent and
        // returned.
        return fetchUserInfo(apiContext, apiCallback);
    }

    @MsiApiDefaultImpl
    @Override
    public final void getUserInfo(MtGetUserInfoParam mtUserInfoEnable, IMsiContext msiContext) {
        ApiContext apiContext = new ApiContext(((MsiContext)msiContext));
        ApiCallback<MtUserInfoResponse> apiCallback = new ResponseCallback<>(apiContext);
        fetchUserInfo(apiContext, apiCallback);
    }

    @MsiApiDefaultImpl
    @Override
    public final void msiLogin(MtLoginParam mtLoginEnable, IMsiContext msiContext) {
        ApiContext apiContext = new ApiContext(((MsiContext)msiContext));
        ApiCallback<MtLoginResponse> apiCallback = new ResponseCallback<>(apiContext);
        startLogin(apiContext, apiCallback);
    }

    @MsiApiDefaultImpl
    @Override
    public final void msiMtLogin(MtLoginParam mtLoginEnable, IMsiContext msiContext) {
        ApiContext apiContext = new ApiContext(((MsiContext)msiContext));
        ApiCallback<MtLoginResponse> apiCallback = new ResponseCallback<>(apiContext);
        // Same body as msiLogin; both entry points run the identical startLogin flow.
        startLogin(apiContext, apiCallback);
    }

    @MsiApiDefaultImpl
    @Override
    public final void msiMtLogout(MtLogoutParam mtLogoutEnable, IMsiContext msiContext) {
        ApiContext apiContext = new ApiContext(((MsiContext)msiContext));
        ResponseCallback apiCallback = new ResponseCallback<>(apiContext);

        // eventFrom 为 user 时直接退出登录态，否则按 appId 退出
        if (TextUtils.equals("user", mtLogoutEnable.eventFrom)) {
            // A user-initiated logout calls logoutPositive and reports success with an empty
            // string at once. Otherwise logout below receives the callback and answers itself,
            // with appId and source defaulting to "".
            UserLoginManager.getInstance().logoutPositive(apiContext);
            apiCallback.onSuccess("");
        } else {
            String appId = "";
            if (apiContext.getAppInfo() != null) {
                appId = apiContext.getAppInfo().appId;
            }
            UserLoginManager.getInstance().logout(apiContext,
                    appId,
                    apiContext.getSource() != null ? apiContext.getSource() : "",
                    apiCallback);
        }
    }

    // 登录检验
    @MsiApiDefaultImpl
    @Override
    public final void mtCheckSession(IMsiContext msiContext) {
        MsiContext context = ((MsiContext)msiContext);
        if (context == null) {
            throw new IllegalArgumentException("msiContext is null");
        }
        if (UserLoginManager.getInstance().isLoggedIn()) {
            // Success carries a null payload; the caller learns only that the session exists.
            context.onSuccess(null);
        } else {
            // 如果没有登录，返回一个失败
            context.onError(500, "没有获取到用户信息", ApiError.systemError(10001));
        }
    }

    @Override
    public final void onActivityResult(int resultCode, Intent data, MsiContext context) {
        // Only a non-OK result is handled here, as error 10202; an OK result relies on the
        // LoginSubscriber reply.
        if (Activity.RESULT_OK != resultCode) {
            context.onError("取消登录", ApiError.systemError(10202));
        }
    }

    //=========== the older form of the login API, which host subclasses written against it override

    public MtUserInfoResponse getUserInfo(ApiContext context, ApiCallback<MtUserInfoResponse> callback) {
        // Same behaviour as fetchUserInfo, including its error replies and return values.
        return fetchUserInfo(context, callback);
    }

    public void ensureUserInfo(ApiContext context, ApiCallback callback) {
        // Same check as mtCheckSession, but success goes through the given callback and failure
        // through the context.
        if (UserLoginManager.getInstance().isLoggedIn()) {
            callback.onSuccess(null);
        } else {
            context.onError(500, "没有获取到用户信息", ApiError.systemError(10001));
        }
    }

    public MtCheckSessionResponse checkSession(ApiContext context) {
        // A null MsiContext here makes checkSessionSync throw IllegalArgumentException.
        return checkSessionSync(context.getMsiContext());
    }

    public void login(ApiContext context, ApiCallback<MtLoginResponse> callback) {
        startLogin(context, callback);
    }

    public void logout(ApiContext context, MtLogoutParam param, ApiCallback callback) {
        if (TextUtils.equals("user", param.eventFrom)) {
            UserLoginManager.getInstance().logoutPositive(context);
            callback.onSuccess("");
        } else {
            // Same branching as msiMtLogout, written for callers that already hold an ApiContext
            // and callback.
            String appId = context.getAppInfo() != null ? context.getAppInfo().appId : "";
            UserLoginManager.getInstance().logout(context, appId, context.getSource() != null ? context.getSource() : "", callback);
        }
    }

    public void onActivityResult(int resultCode, Intent data, ApiResultCallback callback) {
        if (Activity.RESULT_OK != resultCode) {
            // Cancellation is reported through onCancel with code 10202 rather than as an error.
            callback.onCancel("取消登录", ApiError.systemError(10202));
        }
    }

    public final class LoginEventLogger implements Action1<UserCenter.LoginEvent> {
        @Override
        public void call(UserCenter.LoginEvent loginEvent) {
            // Logs each login event it receives using the event's string form.
            MsiLogger.log("MTUserAPI loginEvent: " + loginEvent);
        }
    }

    /** Answers a finished login with the user's token as code, or with error 20002 when no user is held. */
    static void answerLogin(User user, ApiContext apiContext, ApiCallback<MtLoginResponse> callback) {
        if (user != null) {
            MtLoginResponse loginResponse = new MtLoginResponse();
            // The user's token is returned as the login code.
            loginResponse.code = user.token;
            callback.onSuccess(loginResponse);
        } else {
            // No User is held, so error 20002 is reported and callback is not invoked.
            apiContext.onError(500, "login activity returns success, but login check failed", ApiError.clientError(20002));
        }
    }

    public static final class LoginSubscriber implements Action1<UserCenter.LoginEvent> {

        public final ApiContext apiContext;
        public final ApiCallback callback;
        public final Context context;
        /**
         * Set by startLogin right after subscribing; call() unsubscribes on the first event if
         * this field is already set, so one subscriber answers a single event.
         */
        public Subscription subscription;

        public LoginSubscriber(Context context, ApiContext apiContext, ApiCallback callback) {
            this.apiContext = apiContext;
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void call(UserCenter.LoginEvent loginEvent) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            // With a null context the event is dropped after unsubscribing, and neither callback
            // nor error is sent.
            if (context != null) {
                // Login and update events are answered through answerLogin while still logged in,
                // or with error 10001 otherwise. Any other event type gives error 20006.
                if (loginEvent.type == UserCenter.LoginEventType.login || loginEvent.type == UserCenter.LoginEventType.update) {
                    // 登录
                    UserLoginManager userLoginManager = UserLoginManager.getInstance();
                    if (userLoginManager.isLoggedIn()) {
                        answerLogin(userLoginManager.getUser(), apiContext, callback);
                    } else {
                        apiContext.onError(500, "", ApiError.systemError(10001));
                    }
                } else {
                    apiContext.onError(500, "", ApiError.clientError(20006));
                }

            }
        }
    }
}
