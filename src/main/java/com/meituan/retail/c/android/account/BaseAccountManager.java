/*
 * Wraps the UserCenter account singleton behind IAccountManager and asks it afresh for login
 * state, user id, token and account on every query. init must run first. It stores the application
 * context, registers lifecycle callbacks that track whether a login activity is alive, subscribes
 * to the login event stream, and then hands off to the subclass's appInit. Login events are
 * delivered on the main thread and passed to three listener lists. The synchronized add and remove
 * methods create these lists when first needed and share them with the dispatcher.
 * markUserInvalidAndLogin ties the parts together: it logs out, routes to the main page and then
 * opens the login screen.
 */
package com.meituan.retail.c.android.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.passport.UserCenter;
import com.meituan.passport.api.ILogoutCallback;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.User;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class BaseAccountManager implements IAccountManager {

    /**
     * Used both to launch the login screen and, in isLoginActivity, to recognise it in lifecycle
     * callbacks, so the two uses must keep the same value.
     */
    public static final String ACTION_LOGIN_ACTIVITY = "com.meituan.android.intent.action.login";

    /**
     * 登出时传给passport的组件名
     */
    public static final String COMPONENT_NAME = "retail.v";

    /**
     * Assigned the application in init and stays null until init has run.
     */
    public Context mContext;

    /**
     * Starts true so that the first markUserInvalidAndLogin call is not blocked. It is set false
     * when an activity with ACTION_LOGIN_ACTIVITY is created and true again when one is destroyed.
     */
    public boolean mIsLoginActivityDestroyed;


    // 事件监听
    public ArrayList<OnAccountChangedListener> mOnAccountChangedListenerList;
    /**
     * Each list stays null until its first add, which is why the dispatcher and removeListener
     * check for null.
     */
    public ArrayList<OnLoginSuccessListener> mOnLoginSuccessListenerList;
    public ArrayList<OnLogoutListener> mOnLogoutListenerList;

    public BaseAccountManager() {
        mIsLoginActivityDestroyed = true;
    }

    /**
     * 由子类完成具体的初始化
     */
    public abstract void appInit(Application application);

    @Override
    public void init(Application application) {
        LogUtils3.logInfo("retail_account", "init");
        mContext = application;
        // 记录LoginActivity是否已销毁
        addActivityMonitor(application);
        startLoginStateMonitor();
        appInit(application);
    }

    @Override
    public boolean isLogin() {
        boolean isLogin = UserCenterImpl().isLogin();
        LogUtils3.logInfo("retail_account", "isLogin: " + String.valueOf(isLogin));
        return isLogin;
    }

    @Override
    public void login() {
        LogUtils3.logInfo("retail_account", "login");
        // Activities are started from the main thread here; from any other thread the launch is
        // posted to the main looper, so login returns before the screen opens.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startLoginActivity();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    startLoginActivity();
                }
            });
        }
    }

    @Override
    public void logout(ILogoutCallback callback) {
        LogUtils3.logInfo("retail_account", "logout");
        // The reason text and COMPONENT_NAME go to negativeLogout, and the outcome reaches the
        // caller only through callback.
        LogoutInfo.DefaultData defaultData = new LogoutInfo.DefaultData("maicai normal logout");
        LogoutInfo logoutInfo = new LogoutInfo(COMPONENT_NAME, defaultData, null);
        UserCenterImpl().negativeLogout(logoutInfo, callback);
    }

    @Override
    public RetailAccount getAccount() {
        User user = UserCenterImpl().getUser();
        // Returns null when UserCenter has no user; otherwise the user is converted with
        // RetailAccount.fromUser on every call.
        return user == null ? null : RetailAccount.fromUser(user);
    }

    @Override
    public int getLoginType() {
        return UserCenterImpl().getLoginType();
    }


    @Override
    public long getUserId() {
        // isLogin is checked first, so a stored user is ignored while logged out. -1 is also
        // returned when isLogin is true but getUser gives null.
        if (isLogin()) {
            User user = UserCenterImpl().getUser();
            if (user != null) {
                return user.id;
            }
        }
        return -1L;
    }

    @Override
    public String getUserIdAsString() {
        long id = getUserId();
        // Maps the -1 sentinel to null; for example, an id of 42 becomes "42" and a logged-out
        // state becomes null.
        String result = id != -1L ? String.valueOf(id) : null;
        return result;
    }

    @Override
    public String getToken() {
        // Assumes getUser returns a user whenever isLogin is true.
        return isLogin() ? UserCenterImpl().getUser().token : null;
    }

    @Override
    public synchronized void addOnLoginSuccessListener(OnLoginSuccessListener listener) {
        // Uses the same monitor as onReceiveLoginEvent, so a list is not changed while a dispatch
        // is cloning it.
        if (mOnLoginSuccessListenerList == null) {
            mOnLoginSuccessListenerList = new ArrayList<>();
        }
        addListener(mOnLoginSuccessListenerList, listener);
    }

    @Override
    public synchronized void removeOnLoginSuccessListener(OnLoginSuccessListener listener) {
        // Does nothing before the first add, because removeListener returns on a null list.
        removeListener(mOnLoginSuccessListenerList, listener);
    }

    @Override
    public synchronized void addOnLogoutListener(OnLogoutListener listener) {
        if (mOnLogoutListenerList == null) {
            mOnLogoutListenerList = new ArrayList<>();
        }
        addListener(mOnLogoutListenerList, listener);
    }

    @Override
    public synchronized void removeOnLogoutListener(OnLogoutListener listener) {
        removeListener(mOnLogoutListenerList, listener);
    }

    @Override
    public synchronized void addOnAccountChangeListener(OnAccountChangedListener listener) {
        if (mOnAccountChangedListenerList == null) {
            mOnAccountChangedListenerList = new ArrayList<>();
        }
        addListener(mOnAccountChangedListenerList, listener);
    }

    @Override
    public synchronized void removeOnAccountChangeListener(OnAccountChangedListener listener) {
        removeListener(mOnAccountChangedListenerList, listener);
    }

    @Override
    public void markUserInvalidAndLogin() {
        // LoginActivity尚未销毁时不再重复发起登录
        if (!mIsLoginActivityDestroyed) {
            return;
        }
        // Ends the current session before a fresh login; this logout's result is only logged.
        if (isLogin()) {
            logout();
        }
        // 先跳转首页，成功后再拉起登录
        DefaultUriRequest urlRouteRequest = new DefaultUriRequest(AppInitManager.getAppContext(),
                parseUrl("/main"));
        urlRouteRequest.setFrom(2);
        // Login starts only after routing to the main page succeeds; on a routing error nothing
        // further happens and no login screen opens.
        urlRouteRequest.onComplete(new OnCompleteListener() {
            @Override
            public void onSuccess(@NonNull UriRequest request) {
                login();
            }

            @Override
            public void onError(@NonNull UriRequest request, int i) {

            }
        });
        urlRouteRequest.start();
    }


    // ====================================================================================
    private void startLoginStateMonitor() {
        // observeOn moves every login event to the main thread, matching the interface's promise
        // that listeners run on the UI thread.
        UserCenterImpl().loginEventObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserCenter.LoginEvent>() {
                    @Override
                    public void call(UserCenter.LoginEvent loginEvent) {
                        onReceiveLoginEvent(loginEvent);
                    }
                });
    }

    /**
     * Null listeners are ignored and an equal listener already present is not added twice, so each
     * listener hears an event once. The list must already exist; callers create it first.
     */
    private static <T> void addListener(List<T> list, T listener) {
        if (listener == null) {
            return;
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * A null listener, or a list that has not been created yet, is a no-op; remove drops the first
     * equal entry.
     */
    private static <T> void removeListener(List<T> list, T listener) {
        if (listener == null) {
            return;
        }
        if (list == null) {
            return;
        }
        list.remove(listener);
    }

    @SuppressWarnings("unchecked")
    private synchronized void onReceiveLoginEvent(UserCenter.LoginEvent loginEvent) {
        switch (loginEvent.type) {
            case cancel:
                if (mOnAccountChangedListenerList != null) {
                    for (OnAccountChangedListener listener : (ArrayList<OnAccountChangedListener>) mOnAccountChangedListenerList.clone()) {
                        listener.onLoginCanceled();
                    }
                }
                break;
            case login:
                // One account is built and shared: login-success listeners hear first, then
                // account-changed listeners.
                RetailAccount account = RetailAccount.fromUser(loginEvent.user);
                if (mOnLoginSuccessListenerList != null) {
                    for (OnLoginSuccessListener listener : (ArrayList<OnLoginSuccessListener>) mOnLoginSuccessListenerList.clone()) {
                        listener.onLogin(account);
                    }
                }
                if (mOnAccountChangedListenerList != null) {
                    for (OnAccountChangedListener listener : (ArrayList<OnAccountChangedListener>) mOnAccountChangedListenerList.clone()) {
                        listener.onLogin(account);
                    }
                }
                break;
            case update:
                if (mOnAccountChangedListenerList != null) {
                    for (OnAccountChangedListener listener : (ArrayList<OnAccountChangedListener>) mOnAccountChangedListenerList.clone()) {
                        // Unlike the login case, the account is converted again for each listener.
                        listener.onUpdate(RetailAccount.fromUser(loginEvent.user));
                    }
                }
                break;
            // Logout-only listeners are notified before the account-changed listeners.
            case logout:
                if (mOnLogoutListenerList != null) {
                    for (OnLogoutListener listener : (ArrayList<OnLogoutListener>) mOnLogoutListenerList.clone()) {
                        listener.onLogout();
                    }
                }
                if (mOnAccountChangedListenerList != null) {
                    for (OnAccountChangedListener listener : (ArrayList<OnAccountChangedListener>) mOnAccountChangedListenerList.clone()) {
                        listener.onLogout();
                    }
                }
                break;
            // Any other event type is ignored.
            default:
                break;
        }
    }

    private void startLoginActivity() {
        Context context = AppInitManager.getAppContext();
        Intent intent = new Intent(ACTION_LOGIN_ACTIVITY);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing login screen in the same task to the front
        // and closes the activities above it, instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage(context.getPackageName());
        // The intent is restricted to this app's package, so if no activity here declares the
        // action the method returns without doing anything.
        if (intent.resolveActivity(context.getPackageManager()) == null) return;
        // Starting from the top activity keeps the login screen in that task. With no tracked
        // activity the application context is used, and it needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity.
        Activity fg = ActivityTracker.getInstance().getTopActivity();
        if (null != fg) {
            fg.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * Overload used by markUserInvalidAndLogin; its callback only logs whether the logout
     * succeeded or failed.
     */
    private void logout() {
        logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
                LogUtils3.logInfo("retail_account", "logout success");
            }

            @Override
            public void onFailed() {
                LogUtils3.logInfo("retail_account", "logout failed");
            }
        });
    }

    /**
     * Looked up on every call rather than cached in a field, using the context AppInitManager
     * returns at that moment.
     */
    private UserCenter UserCenterImpl() {
        return UserCenter.getInstance(AppInitManager.getAppContext());
    }

    /**
     * @param url 缺少 scheme 或 host 时，用基础地址的 scheme 和 authority 补全
     */
    private Uri parseUrl(String url) {
        Uri baseUri = Uri.parse(AppInitManager.getInstance().getChannel());
        Uri targetUri = Uri.parse(url);
        Uri.Builder builder = targetUri.buildUpon();
        if (TextUtils.isEmpty(targetUri.getScheme())) {
            builder.scheme(baseUri.getScheme());
        }
        if (TextUtils.isEmpty(targetUri.getHost())) {
            builder.authority(baseUri.getAuthority());
        }
        return builder.build();
    }

    private void addActivityMonitor(Application application) {
        // Only the create and destroy callbacks change state; the others exist because the
        // interface requires them and do nothing.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle bundle) {
                if (isLoginActivity(activity)) {
                    mIsLoginActivityDestroyed = false;
                }
            }

            @Override public void onActivityStarted(Activity activity) {

            }

            @Override public void onActivityResumed(Activity activity) {

            }

            @Override public void onActivityPaused(Activity activity) {

            }

            @Override public void onActivityStopped(Activity activity) {

            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override public void onActivityDestroyed(Activity activity) {
                if (isLoginActivity(activity)) {
                    mIsLoginActivityDestroyed = true;
                }
            }
        });
    }

    private boolean isLoginActivity(Activity activity) {
        // Matches by intent action, so any activity launched with ACTION_LOGIN_ACTIVITY counts,
        // while one with a null intent or a different action does not.
        return (activity.getIntent() != null) && TextUtils.equals(
                activity.getIntent().getAction(), ACTION_LOGIN_ACTIVITY);
    }
}
