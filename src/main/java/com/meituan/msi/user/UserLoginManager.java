/*
 * Keeps a process-wide cached passport User and tells interested code when it changes. The lazily
 * built singleton registers a ContentObserver on a passport content URI. Each change posts a
 * message to a main-looper Handler, which saves the old user, re-reads the user from the provider,
 * emits a login, update or logout event on an Rx subject, and calls every registered
 * LoginStatusListener with the old and new user. getUser and isLoggedIn re-query the provider at
 * most once per two seconds. The logout methods go through UserCenter and may blank the cached
 * token.
 */
package com.meituan.msi.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.adapter.mtlogin.IMtLogin;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.GrayscaleManager;
import com.meituan.passport.PassportContentProvider;
import com.meituan.passport.UserCenter;
import com.meituan.passport.api.ILogoutCallback;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.User;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.config.PassportConfigPlugin;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class UserLoginManager {
    public static volatile UserLoginManager instance;

    /**
     * Forwards each content change to the handler as an empty message. The handler is held weakly,
     * so a cleared reference makes onChange do nothing.
     */
    public static final class UserChangeObserver extends ContentObserver {

        public final WeakReference<Handler> handlerRef;

        public UserChangeObserver(Handler handler) {
            super(handler);
            handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Handler handler = handlerRef == null ? null : handlerRef.get();
            if (handler == null) {
                return;
            }
            handler.sendMessage(new Message());
        }
    }

    public ContentResolverProxy contentResolver;

    public final Handler userHandler;
    public UserChangeObserver observer;
    /**
     * Last user parsed by refreshUser. It is shared between the main-thread handler and callers of
     * getUser and isLoggedIn. A query that returns no row or throws leaves it unchanged.
     */
    public User user;
    /**
     * elapsedRealtime of the last refresh done by refreshUserIfStale; zero means none has happened
     * yet.
     */
    public long lastRefreshTime = 0;

    public interface LoginStatusListener {

        /**
         * 监听登录状态变化
         *
         * @param oldUser 变化前的 User
         * @param newUser 变化后的 User
         */
        void onUserChanged(User oldUser, User newUser);
    }

    /**
     * Hot Rx subject: a subscriber only sees events emitted after it subscribes.
     */
    public final PublishSubject<UserCenter.LoginEvent> loginEvents = PublishSubject.create();
    /**
     * Used as a concurrent set. The value is only a placeholder, and adding the same listener
     * twice keeps one entry.
     */
    public final ConcurrentHashMap<LoginStatusListener, Object> listeners = new ConcurrentHashMap<>();

    /**
     * Parses the first column of the first row at the passport URI with index 0 as JSON into user.
     * Outside the main process it also pushes that user into UserCenter. Any exception is
     * swallowed and keeps the previous user, and the cursor is closed in finally.
     */
    public void refreshUser() {
        Context context = MsiEnvironment.getContext();
        Cursor cursor = null;
        try {
            Uri uri = PassportContentProvider.getUri(context.getPackageName(), 0);
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String userStr = cursor.getString(0);
                user = new Gson().fromJson(userStr, User.class);
                if (!ProcessUtils.isMainProcess(MsiEnvironment.getContext())) {
                    UserCenter.getInstance(context).setMultiProcessUser(user);
                }
            }
        } catch (Exception exception) {
            // ignore
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public UserLoginManager() {
        userHandler = new Handler(Looper.getMainLooper()) {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(Message msg) {
                // The old user is saved before refreshUser overwrites the field, so the event and
                // the listeners can compare both states. For example, null before and a parsed
                // user after gives a login event.
                User oldUser = user;
                refreshUser();
                User newUser = user;
                if (newUser != null) {
                    loginEvents.onNext(new UserCenter.LoginEvent(
                            oldUser == null ? UserCenter.LoginEventType.login : UserCenter.LoginEventType.update,
                            newUser)
                    );
                } else if (oldUser != null) {
                    // When the old and new users are both null, nothing is emitted on the subject,
                    // but the listeners below are still called.
                    loginEvents.onNext(new UserCenter.LoginEvent(UserCenter.LoginEventType.logout, newUser));
                }
                for (LoginStatusListener loginStatusListener : listeners.keySet()) {
                    loginStatusListener.onUserChanged(oldUser, user);
                }
            }
        };

        // 非主进程时需为 passport 设置相关插件
        if (!ProcessUtils.isMainProcess(MsiEnvironment.getContext())) {
            MsiLogger.d("Not InMainProcess Init Passport");
            PluginRegistry.getInstance().setFingerPrintProvider(new UserTokenProvider());

            PluginRegistry.getInstance().setConfigPlugin(new PassportConfigPlugin());
        }

        observer = new UserChangeObserver(userHandler);

        Context context = MsiEnvironment.getContext();
        // The resolver must exist before the observer is registered and before the first
        // refreshUser, since both use it. The observer watches the URI with index 1 and its
        // descendants, while refreshUser queries index 0.
        contentResolver = Privacy.createContentResolver(context, "msi_default_buzId");
        contentResolver.registerContentObserver(PassportContentProvider.getUri(context.getPackageName(), 1),
                true,
                observer);

        // Loads the user once at construction, so the handler's first old user reflects the
        // current state rather than null.
        refreshUser();

        // 触发 IMtLogin 类加载
        IMtLogin mtLogin = new IMtLogin();
        IMtLogin.LoginEventLogger loginEventLogger  = mtLogin.new LoginEventLogger();
        // The logger receives every login event emitted after construction.
        loginEvents.subscribe(loginEventLogger);
    }

    /**
     * Double-checked locking on the volatile instance: the first caller on any thread builds the
     * manager, and later callers get the same object.
     */
    public static UserLoginManager getInstance() {
        if (instance == null) {
            synchronized (UserLoginManager.class) {
                if (instance == null) {
                    instance = new UserLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * When isRollBackBundle returns false for this key, an MMPData payload is built. Otherwise an
     * MSIData payload is built that also carries the container name, which becomes an empty string
     * when the container info or its name is null.
     */
    public LogoutInfo buildLogoutInfo(@NonNull ApiContext apiContext, @NonNull String bizIdentifier, @NonNull String customData) {
        if (!GrayscaleManager.isRollBackBundle("1230200_88698348_logout_info")) {
            return new LogoutInfo("com.meituan.msi", new LogoutInfo.MMPData(bizIdentifier, customData), null);
        }

        String containerName = apiContext.getContainerInfo() == null || apiContext.getContainerInfo().containerName == null ? "" : apiContext.getContainerInfo().containerName;
        return new LogoutInfo("com.meituan.msi", new LogoutInfo.MSIData(containerName, bizIdentifier, customData), null);
    }

    public User getUser() {
        refreshUserIfStale();
        return user;
    }

    public boolean isLoggedIn() {
        refreshUserIfStale();
        // Logged in means a cached user exists and its token is non-empty. Blanking the token on
        // logout therefore makes this return false even while user is still set.
        return user != null && !TextUtils.isEmpty(user.token);
    }

    /**
     * 调用{@code negativeLogout}方法退出登录
     *
     * @param bizIdentifier 业务标识
     * @param customData    自定义字段
     * @param callback      回调
     */
    public void logout(ApiContext apiContext, String bizIdentifier, String customData, final ApiCallback callback) {
        // An exception while starting logout is logged and reported through apiContext; the
        // callback is not invoked.
        try {
            UserCenter userCenter = UserCenter.getInstance(MsiEnvironment.getContext());
            // Completion is asynchronous. On success the cached token may be blanked, then
            // callback.onSuccess gets an empty string. On failure, error 20002 is reported through
            // apiContext and the callback is not called.
            userCenter.negativeLogout(buildLogoutInfo(apiContext, bizIdentifier, customData), new ILogoutCallback() {
                @Override
                public void onSuccess() {
                    // 清理本地 user 的 token
                    if (GrayscaleManager.isRollBackBundle("1236200_90074453_fix_logout_cache_issue")) {
                        if (user != null) {
                            user.token = "";
                        }
                    }
                    callback.onSuccess("");
                }

                @Override
                public void onFailed() {
                    apiContext.reportLegacyError(500, "log out failed", ApiError.clientError(20002));
                }
            });
        } catch (Exception e) {
            MsiLogger.d(" exception when log out: " + e.toString());
            apiContext.reportLegacyError(500, "log out failed", ApiError.clientError(20002));
        }
    }

    /**
     * 调用{@code positiveLogout}方法退出登录
     */
    public void logoutPositive(ApiContext apiContext) {
        try {
            UserCenter userCenter = UserCenter.getInstance(MsiEnvironment.getContext());
            // The token is blanked right after positiveLogout returns, and only when the grayscale
            // check is true. An exception reports error 20001 instead.
            userCenter.positiveLogout();
            if (GrayscaleManager.isRollBackBundle("1236200_90074453_fix_logout_cache_issue")) {
                if (user != null) {
                    user.token = "";
                }
            }
        } catch (Exception e) {
            MsiLogger.d("exception when positiveLogout log out: " + e.toString());
            apiContext.reportLegacyError(500, "positiveLogout log out failed", ApiError.clientError(20001));
        }
    }

    public void refreshUserIfStale() {
        // Skips the query if the last refresh was under 2000 ms ago. For example, with the last
        // refresh at 10000 ms, a call at 11500 ms gives a gap of 1500 and returns the cached user,
        // while a call at 12500 ms queries the provider and records the new time.
        if (Math.abs(SystemClock.elapsedRealtime() - lastRefreshTime) < 2000) {
            return;
        }
        refreshUser();
        lastRefreshTime = SystemClock.elapsedRealtime();
    }

    public void addLoginListener(LoginStatusListener listener) {
        if (listener != null) {
            listeners.put(listener, true);
        }
    }

    /**
     * Read-only view: callers can subscribe but cannot push events into the subject.
     */
    public Observable<UserCenter.LoginEvent> getLoginEvents() {
        return loginEvents.asObservable();
    }

    public void removeLoginListener(LoginStatusListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void resetObserver() {
        observer = new UserChangeObserver(userHandler);
    }

}
