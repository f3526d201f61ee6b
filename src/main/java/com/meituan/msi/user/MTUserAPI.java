/*
 * Exposes the logged-in account to MSI callers through the UserManager singleton: reading user
 * info, checking the session, logging in and logging out. login first subscribes a LoginCallback
 * to UserManager's login event stream. It then either answers at once from the current user or
 * launches the app's login activity for a result. The token reaches the caller through that login
 * event, not through onActivityResult, which only reports a cancel when the activity returns
 * anything other than RESULT_OK.
 */
package com.meituan.msi.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.msi.MsiEnv;
import com.meituan.msi.adapter.mtlogin.IMtLogin;
import com.meituan.msi.adapter.mtlogin.MtCheckSessionResponse;
import com.meituan.msi.adapter.mtlogin.MtLoginResponse;
import com.meituan.msi.adapter.mtlogin.MtLogoutParam;
import com.meituan.msi.adapter.mtlogin.MtUserInfoResponse;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiErrors;
import com.meituan.msi.api.MsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.ApiResultCallback;
import com.meituan.msi.location.LocationProvider;
import com.meituan.msi.log.MsiLog;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

import rx.Subscription;
import rx.functions.Action1;

/**
 * login api
 */
public class MTUserAPI extends IMtLogin implements MsiApi {

    /**
     * Errors go to context.onError, yet an empty response is still returned, so a non-null return
     * does not mean success. Only the fully filled response is passed to callback.onSuccess and
     * also returned.
     */
    @Override
    public MtUserInfoResponse getUserInfo(ApiContext context, ApiCallback<MtUserInfoResponse> callback) {
        UserManager manager = UserManager.getInstance();
        if (!manager.isLogin()) {
            context.onError(500, "", ApiErrors.userError(10001));
            return new MTUserInfoImplResponse();
        }
        User user = manager.getUser();
        if (user == null) {
            context.onError(500, "获取用户信息失败，user为空", ApiErrors.internalError(20002));
            return new MTUserInfoImplResponse();
        }

        MTUserInfoImplResponse.MTUserInfoImpl userInfoImpl = new MTUserInfoImplResponse.MTUserInfoImpl();
        userInfoImpl.nickName = user.username;
        userInfoImpl.avatarUrl = user.avatarurl;
        // Gender, country and language are fixed values here rather than read from User.
        userInfoImpl.gender = 0;
        LocationProvider locationProvider = MsiEnv.getLocationProvider();
        if (locationProvider != null) {
            locationProvider.getLastLocation();
        }
        userInfoImpl.country = "";
        userInfoImpl.language = "";
        userInfoImpl.token = user.token;
        userInfoImpl.userId = user.id;
        // userIdString is userId as text, for example userId 12345 gives "12345".
        userInfoImpl.userIdString = String.valueOf(userInfoImpl.userId);
        userInfoImpl.userChannel = user.userChannel;

        userInfoImpl.phoneNumber = user.mobile;
        userInfoImpl.hasPassword = user.hasPassword;
        userInfoImpl.safetyLevel = user.safetyLevel;
        // newreg is read as a flag: only the value 1 marks a new user, and 0 or any other value
        // gives false.
        userInfoImpl.isNewUser = (user.newreg == 1);

        MtUserInfoResponse response = new MTUserInfoImplResponse();
        response.userInfo = userInfoImpl;
        response.type = "";
        OneIdHandler handler = OneIdHandler.getInstance(MsiEnv.getContext());
        response.unionId = handler.getOneIdThroughLocal();

        response.uuid = MsiEnv.getEnvInfo().getUUID();

        callback.onSuccess(response);

        return response;

    }

    /**
     * Only checks login state. On success the callback receives null rather than user data, so
     * callers that need details must use getUserInfo.
     */
    @Override
    public void ensureUserInfo(ApiContext context, ApiCallback callback) {
        if (UserManager.getInstance().isLogin()) {
            callback.onSuccess(null);
        } else {
            context.onError(500, "没有获取到用户信息", ApiErrors.userError(10001));
        }
    }

    /**
     * isLogin is set only when UserManager reports a login; otherwise it keeps whatever
     * MtCheckSessionResponse initializes it to. There is no error path, so a logged-out user still
     * gets a normal response.
     */
    @Override
    public MtCheckSessionResponse checkSession(ApiContext context) {
        UserManager manager = UserManager.getInstance();
        MtCheckSessionResponse response = new MtCheckSessionResponse();

        if (manager.isLogin()) {
            response.isLogin = true;
        }

        return response;
    }

    /**
     * 登录账号
     *
     * @param context  invocation context
     * @param callback callback
     */
    @Override
    public void login(ApiContext context, ApiCallback<MtLoginResponse> callback) {
        Context appContext = MsiEnv.getContext();
        UserManager manager = UserManager.getInstance();
        manager.prepareLogin();

        // The LoginCallback is subscribed before the login activity is launched, so it is already
        // listening when the login event is emitted. It keeps its own Subscription so it can stop
        // listening after the first event.
        LoginCallback callback1 = new LoginCallback(appContext, context, callback);
        callback1.subscription = manager.loginEventObservable().
                subscribe(callback1);
        // Already logged in: the current token is returned straight away as response.code, without
        // showing any UI.
        if (manager.isLogin()) {
            User current = UserManager.getInstance().getUser();
            if (current != null) {
                MtLoginResponse response = new MtLoginResponse();
                response.code = current.token;
                callback.onSuccess(response);
            } else {
                context.onError(500, "login activity returns success, but login check failed", ApiErrors.internalError(20002));
            }
        } else {
            // The implicit intent is limited to this app's own package, so only a login activity
            // declared by the host app can match.
            Intent intent = new Intent();
            intent.setAction("com.meituan.android.intent.action.login");
            intent.setPackage(appContext.getPackageName());
            Activity activity = context.getActivity();
            if (activity == null) {
                context.onError(500, "activity is null", ApiErrors.internalError(58999));
                return;
            }
            PackageManager pm = activity.getPackageManager();
            if (pm != null) {
                ResolveInfo resolveInfo = null;
                try {
                    // The first lookup uses MATCH_DEFAULT_ONLY, which needs the DEFAULT category.
                    // A RuntimeException from the package manager is logged and treated like no
                    // match.
                    resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                } catch (RuntimeException e) {
                    MsiLog.info("login fail resolveActivity RuntimeException1");
                }
                // The retry without flags lets an activity that lacks the DEFAULT category still
                // be found. Only when both lookups fail is error 20005 reported.
                if (resolveInfo == null || resolveInfo.activityInfo == null) {
                    try {
                        resolveInfo = pm.resolveActivity(intent, 0);
                    } catch (RuntimeException e) {
                        // ignored, handled by the null check below
                    }
                }
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    // The activity's result comes back through onActivityResult with request code
                    // 97, the same code GetWXAuthInfo uses.
                    context.startActivityForResult(intent, 97);
                } else {
                    context.onError(500, "resolveActivity is null", ApiErrors.systemError(20005));
                }
            } else {
                context.onError(500, "packageManager is null", ApiErrors.internalError(20004));
            }
        }
    }

    /**
     * 退出登录
     *
     * @param context  invocation context
     * @param param    logout param
     * @param callback callback
     */
    @Override
    public void logout(ApiContext context, MtLogoutParam param, ApiCallback callback) {
        // A logout the user triggered goes through logoutByUser and succeeds at once with an empty
        // string. Any other eventFrom, null included, takes the logout path that carries refer and
        // URL and hands the callback to UserManager.
        if (TextUtils.equals("user", param.eventFrom)) {
            UserManager.getInstance().logoutByUser(context);
            callback.onSuccess("");
        } else {
            // A missing refer info or URL becomes an empty string, so UserManager.logout never
            // receives null for either.
            String refer = context.getReferInfo() != null ? context.getReferInfo().refer : "";
            String urlNav = context.getUrl() != null ? context.getUrl() : "";
            UserManager.getInstance().logout(context, refer, urlNav, callback);
        }
    }

    /**
     * 处理登录回调
     *
     * @param resultCode resultCode
     * @param result     回调结果
     * @param callback   callback
     */
    @Override
    public void onActivityResult(int resultCode, Intent result, ApiResultCallback callback) {
        if (Activity.RESULT_OK != resultCode) {
            callback.onCancel("", ApiErrors.userError(10202));
        }
    }

    /**
     * Writes each received login event to MsiLog and takes no other action.
     */
    public final class LoginEventLogger implements Action1<UserCenter.LoginEvent> {

        @Override
        public void call(UserCenter.LoginEvent event) {
            MsiLog.info("MTUserAPI loginEvent: " + event);
        }
    }

    /**
     * 登录回调
     */
    private static final class LoginCallback implements Action1<UserCenter.LoginEvent> {
        /**
         * The app Context is only checked for null in call. The ApiContext receives errors and the
         * ApiCallback receives the token.
         */
        private final ApiContext apiContext;
        final ApiCallback callback;
        final Context context;

        LoginCallback(Context context, ApiContext apiContext, ApiCallback callback) {
            this.apiContext = apiContext;
            this.callback = callback;
            this.context = context;
        }

        /**
         * Assigned by login right after subscribe returns, and used in call to stop listening.
         */
        Subscription subscription;

        @Override
        public void call(UserCenter.LoginEvent loginEvent) {
            // only the first login event is handled
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            // With no app context nothing is reported, and the listener has already been removed
            // by this point.
            if (context == null) {
                return;
            }
            // Both login and update events count as success, but the token still comes from
            // UserManager's current user, not from the event. Any other event type is reported as
            // internal error 20006.
            if (loginEvent.type == UserCenter.LoginEventType.login || loginEvent.type == UserCenter.LoginEventType.update) {
                UserManager manager = UserManager.getInstance();
                if (manager.isLogin()) {
                    User current = manager.getUser();
                    if (current == null) {
                        apiContext.onError(500, "login activity returns success, but login check failed", ApiErrors.internalError(20002));
                        return;
                    }
                    MtLoginResponse response = new MtLoginResponse();
                    response.code = current.token;

                    callback.onSuccess(response);
                } else {
                    apiContext.onError(500, "", ApiErrors.userError(10001));
                }
            } else {
                apiContext.onError(500, "", ApiErrors.internalError(20006));
            }
        }
    }
}
