package com.meituan.passport;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dianping.titans.utils.CookieUtil;
import com.meituan.passport.api.ILogoutCallback;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.Utils;

import java.net.HttpCookie;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The account state of the app: the signed-in user (kept in preferences so that it outlives the
 * process), how it signed in, and a stream of login events (login, update, logout, cancel) that
 * the rest of the app follows.
 */
public class UserCenter {
    private static final String PREFS = "passport_user_center";
    private static final String KEY_USER = "user";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_API_TYPE = "create_user_api_type";

    private static volatile UserCenter instance;

    private final SharedPreferences prefs;
    private final PublishSubject<LoginEvent> loginEvents = PublishSubject.create();
    private final long passportInitTime = System.currentTimeMillis();
    private User user;
    private int loginType;

    public enum LoginEventType {
        login, logout, cancel, update
    }

    /** One change of the login state, with the user it concerns. */
    public static class LoginEvent {
        public final LoginEventType type;
        public final User user;

        public LoginEvent(LoginEventType type, User user) {
            this.type = type;
            this.user = user;
        }
    }

    protected UserCenter(Context context) {
        Utils.init(context);
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_USER, null);
        if (!TextUtils.isEmpty(json)) {
            user = GsonHelper.getInstance().getGson().fromJson(json, User.class);
        }
        loginType = prefs.getInt(KEY_LOGIN_TYPE, -1);
    }

    /** When the web pages' token cookie is set: at a sign-in, or cleared at a sign-out. */
    public enum setCookieSceneType {
        LOGIN,
        LOGOUT
    }

    /**
     * Sets the "token" cookie of the web pages the app trusts for the scene: the signed-in user's
     * token at a sign-in, an empty one at a sign-out or while nobody is signed in.
     */
    public static void setCookieForScene(UserCenter userCenter, setCookieSceneType scene) {
        String token = scene == setCookieSceneType.LOGIN && userCenter.isLogin() ? userCenter.getToken() : "";
        CookieUtil.setCookie(new HttpCookie("token", token));
    }

    public static UserCenter getInstance(Context context) {
        if (instance == null) {
            synchronized (UserCenter.class) {
                if (instance == null) {
                    UserCenterImpl impl = new UserCenterImpl(context);
                    instance = impl;
                    impl.userInit();
                }
            }
        }
        return instance;
    }

    /** When this account state was set up, in milliseconds. */
    public long getPassportInitTime() {
        return passportInitTime;
    }

    public synchronized boolean isLogin() {
        return user != null && !TextUtils.isEmpty(user.token);
    }

    public synchronized User getUser() {
        return user;
    }

    public synchronized String getToken() {
        return user == null ? null : user.token;
    }

    public synchronized long getUserId() {
        return user == null ? -1 : user.id;
    }

    /** The login type of the current session, -1 when nobody is signed in. */
    public synchronized int getLoginType() {
        return loginType;
    }

    public Observable<LoginEvent> loginEventObservable() {
        return loginEvents;
    }

    public void loginSuccess(User user) {
        loginSuccess(user, -1);
    }

    public void loginSuccess(User user, int loginType) {
        loginSuccess(user, loginType, -1);
    }

    /** Stores the signed-in user with how it signed in and tells the followers. */
    public void loginSuccess(User user, int loginType, int createUserApiType) {
        if (user == null) {
            return;
        }
        synchronized (this) {
            this.user = user;
            this.loginType = loginType;
            save();
            prefs.edit().putInt(KEY_API_TYPE, createUserApiType).apply();
        }
        loginEvents.onNext(new LoginEvent(LoginEventType.login, user));
    }

    /** Replaces the stored user of the current login, e.g. after its profile was refreshed. */
    public void updateUserInfo(User user) {
        if (user == null) {
            return;
        }
        synchronized (this) {
            this.user = user;
            save();
        }
        loginEvents.onNext(new LoginEvent(LoginEventType.update, user));
    }

    public void setUser(User user) {
        updateUserInfo(user);
    }

    /** Takes a user that another process of the app signed in or updated. */
    public void setMultiProcessUser(User user) {
        boolean wasLogin = isLogin();
        if (user == null) {
            clear();
            if (wasLogin) {
                loginEvents.onNext(new LoginEvent(LoginEventType.logout, null));
            }
            return;
        }
        synchronized (this) {
            this.user = user;
            save();
        }
        loginEvents.onNext(new LoginEvent(wasLogin ? LoginEventType.update : LoginEventType.login, user));
    }

    public void loginCancel() {
        loginEvents.onNext(new LoginEvent(LoginEventType.cancel, null));
    }

    /** Signs out; the code tells why (kept by the server-side log, not here). */
    public void logout(int code) {
        User old = getUser();
        clear();
        loginEvents.onNext(new LoginEvent(LoginEventType.logout, old));
    }

    /** A logout that the user asked for. */
    public void positiveLogout() {
        logout(0);
    }

    /** A logout that a component asks for; the callback hears when it is done. */
    public void negativeLogout(LogoutInfo logoutInfo, ILogoutCallback callback) {
        logoutWithoutCheck(logoutInfo, callback);
    }

    public void logoutWithoutCheck(LogoutInfo logoutInfo, ILogoutCallback callback) {
        logout(logoutInfo == null ? -1 : logoutInfo.getLogoutScene());
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void save() {
        prefs.edit()
                .putString(KEY_USER, GsonHelper.getInstance().getGson().toJson(user))
                .putInt(KEY_LOGIN_TYPE, loginType)
                .apply();
    }

    private synchronized void clear() {
        user = null;
        loginType = -1;
        prefs.edit().remove(KEY_USER).remove(KEY_LOGIN_TYPE).remove(KEY_API_TYPE).apply();
    }
}
