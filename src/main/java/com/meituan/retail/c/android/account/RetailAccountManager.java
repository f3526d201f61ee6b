/*
 * Bridges the app's account needs onto the passport UserCenter, exposed as a lazily created
 * singleton. init wires passport plugins, UI config and the network-environment plugin from an
 * AccountParam; initOnLibrary only does the shared part. Both register an activity-lifecycle
 * watcher that tracks whether the login screen is alive, and subscribe to passport login events.
 * Those events arrive on the main thread and fan out to three listener lists, which the
 * synchronized add and remove methods maintain. The context, parameters and lists live in the
 * singleton, so init must run before any query, login or logout call reads mContext.
 */
package com.meituan.retail.c.android.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.yoda.plugins.NetEnvPlugin;
import com.meituan.android.yoda.plugins.PluginManager;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.UserCenter;
import com.meituan.passport.api.ILogoutCallback;
import com.meituan.passport.plugins.ImageLoader;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.User;
import com.meituan.retail.c.android.AppConfig;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.network.transfer.CallFactoryProvider;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.utils.AccountEventLogger;
import com.meituan.retail.c.android.utils.EnvironmentUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RetailAccountManager implements IAccountManager {
    /**
     * Intent action used both to open the login screen and, by isLoginActivity, to recognise it in
     * lifecycle callbacks.
     */
    public static final String ACTION_LOGIN_ACTIVITY = "com.meituan.android.intent.action.login";
    /**
     * Holds the Application passed to init, so it outlives any single activity; null until an init
     * variant runs.
     */
    public Context mContext;
    /**
     * Set only by the two-argument init; initOnLibrary leaves it null, and initPassportPrivate and
     * both location hook methods dereference it.
     */
    public AccountParam mAccountParam;
    /**
     * The three listener lists stay null until the first matching add call, so every reader checks
     * for null first.
     */
    public ArrayList<OnLoginSuccessListener> mOnLoginSuccessListenerList;
    public ArrayList<OnLogoutListener> mOnLogoutListenerList;
    public ArrayList<OnAccountChangedListener> mOnAccountChangedListenerList;
    /**
     * Starts true because no login screen exists at startup; the lifecycle watcher flips it and
     * markUserInvalidAndLogin reads it.
     */
    public boolean mIsLoginActivityDestroyed = true;

    private RetailAccountManager() {
    }

    /**
     * The Holder class is initialised on the first call here, so the instance is created lazily
     * and exactly once by the JVM's class-initialisation guarantee.
     */
    public static RetailAccountManager getInstance() {
        return RetailAccountManager.Holder.INSTANCE;
    }

    /**
     * The order matters: mAccountParam is stored before initPassportPrivate reads it, and the
     * plugins are registered before the login monitor starts. Each call registers another
     * lifecycle callback and another login-event subscription.
     */
    public void init(Application application, @NonNull AccountParam accountParam) {
        AccountEventLogger.log("retail_account", "init");
        mContext = application;

        addActivityMonitor(application);

        mAccountParam = accountParam;

        PluginRegistry plugins = PluginRegistry.getInstance();
        plugins.setConfigPlugin(new RetailRestAdapterHook());
        // The fingerprint hook keeps this AccountParam, while the location hook reads the
        // parameter through the singleton on every call.
        plugins.setFingerPrintProvider(new RetailFingerPrintHook(accountParam));
        plugins.setCityIdProvider(new RetailLocationHook());
        plugins.setOauthPlugin(new RetailOAuthHook());
        plugins.setImageLoader(new RetailImageDownloadHook(mContext));

        switchYodaTestNetEnv();
        initPassportPrivate();

        startLoginStateMonitor();
    }

    /**
     * Lighter setup with no plugins, no passport UI config and no AccountParam; only the login
     * screen tracking and the event fan-out are enabled.
     */
    public void initOnLibrary(Application application) {
        AccountEventLogger.log("retail_account", "init");
        mContext = application;
        addActivityMonitor(application);

        startLoginStateMonitor();
    }

    @Override
    public void init(Application application) {
        initOnLibrary(application);
    }

    private void addActivityMonitor(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only creation and destruction of the login screen matter, so the other callbacks
                // are left empty.
                if (isLoginActivity(activity)) {
                    mIsLoginActivityDestroyed = false;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (isLoginActivity(activity)) {
                    mIsLoginActivityDestroyed = true;
                }
            }
        });
    }

    private boolean isLoginActivity(Activity activity) {
        // Matches on the intent action rather than the class, so any activity launched with
        // ACTION_LOGIN_ACTIVITY counts as the login screen.
        return null != activity.getIntent() && TextUtils.equals(activity.getIntent().getAction(), ACTION_LOGIN_ACTIVITY);
    }

    private void switchYodaTestNetEnv() {
        // 保持yoda测试域名和配置一致。
        if (!EnvironmentUtils.TestNetSwitch.isEnabled()) {
            PluginManager.getInstance().registerNetEnvPlugin(new NetEnvPlugin() {
                @Override
                public int getNetEnv() {
                    return 5;
                }
            });
        }
    }

    /**
     * 监听登录状态
     */
    private void startLoginStateMonitor() {
        // observeOn moves every event to the main thread, so listeners may touch UI. The
        // subscription is never stored, so it lasts as long as the event source emits.
        UserCenter
                .getInstance(mContext)
                .loginEventObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserCenter.LoginEvent>() {
                    @Override
                    public void call(UserCenter.LoginEvent loginEvent) {
                        onReceiveLoginEvent(loginEvent);
                    }
                });
    }

    @Override
    public String getToken() {
        // Returns null when logged out instead of reading a user object.
        return isLogin() ? UserCenter.getInstance(mContext).getUser().token : null;
    }

    @Override
    public long getUserId() {
        // The id is -1 when logged out.
        return isLogin() ? UserCenter.getInstance(mContext).getUser().id : -1;
    }

    public AccountParam getAccountParam() {
        return mAccountParam;
    }

    @Override
    public String getUserIdAsString() {
        return isLogin() ? String.valueOf(UserCenter.getInstance(mContext).getUser().id) : null;
    }

    @Override
    public void login() {
        AccountEventLogger.log("retail_account", "login");
        // Starting an activity is done on the main thread, so calls from other threads are posted
        // to the main looper and return before the screen opens.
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

    /**
     * doOnSubscribe means each new subscription opens the login screen again, and the subscriber
     * then receives every later login event, not only the one it triggered.
     */
    public Observable<RetailLoginEvent> loginObservable() {
        return loginEventObservable().doOnSubscribe(new Action0() {
            @Override
            public void call() {
                login();
            }
        });
    }

    public Observable<RetailLoginEvent> loginEventObservable() {
        // Unlike the internal monitor, there is no observeOn here, so events reach the caller on
        // whatever thread UserCenter emits them.
        return UserCenter.getInstance(mContext).loginEventObservable().map(new Func1<UserCenter.LoginEvent, RetailLoginEvent>() {
            @Override
            public RetailLoginEvent call(UserCenter.LoginEvent loginEvent) {
                return new RetailLoginEvent(loginEvent);
            }
        });
    }

    @Override
    public synchronized void addOnLoginSuccessListener(OnLoginSuccessListener listener) {
        // Creating the list and adding to it happen inside the same synchronized method, so two
        // threads cannot each create a list and lose a listener.
        if (mOnLoginSuccessListenerList == null) {
            mOnLoginSuccessListenerList = new ArrayList<>();
        }
        addListener(mOnLoginSuccessListenerList, listener);
    }

    @Override
    public synchronized void addOnLogoutListener(OnLogoutListener listener) {
        if (mOnLogoutListenerList == null) {
            mOnLogoutListenerList = new ArrayList<>();
        }
        addListener(mOnLogoutListenerList, listener);
    }

    @Override
    public synchronized void addOnAccountChangeListener(OnAccountChangedListener listener) {
        if (mOnAccountChangedListenerList == null) {
            mOnAccountChangedListenerList = new ArrayList<>();
        }
        addListener(mOnAccountChangedListenerList, listener);
    }

    @Override
    public synchronized void removeOnLoginSuccessListener(OnLoginSuccessListener listener) {
        // Removing before any add is harmless because removeListener returns when the list is
        // still null.
        removeListener(mOnLoginSuccessListenerList, listener);
    }

    @Override
    public synchronized void removeOnLogoutListener(OnLogoutListener listener) {
        removeListener(mOnLogoutListenerList, listener);
    }

    @Override
    public synchronized void removeOnAccountChangeListener(OnAccountChangedListener listener) {
        removeListener(mOnAccountChangedListenerList, listener);
    }

    public void logout() {
        AccountEventLogger.log("retail_account", "logout");
        // No callback is attached, so the caller learns of the result only through the logout
        // event sent to listeners.
        UserCenter.getInstance(mContext).logout(10000);
    }

    @Override
    public void logout(ILogoutCallback callback) {
        AccountEventLogger.log("retail_account", "logout");
        // Logout with a callback goes through negativeLogout and tags the request with the
        // component name and a fixed reason text.
        UserCenter.getInstance(mContext).negativeLogout(new LogoutInfo(BaseAccountManager.COMPONENT_NAME,
                new LogoutInfo.DefaultData("maicai normal logout"), null), callback);
    }

    @Override
    public boolean isLogin() {
        return UserCenter.getInstance(mContext).isLogin();
    }

    @Override
    public int getLoginType() {
        return UserCenter.getInstance(mContext).getLoginType();
    }

    @Override
    public RetailAccount getAccount() {
        // Returns null when passport has no user and otherwise builds a new RetailAccount on each
        // call.
        User user = UserCenter.getInstance(mContext).getUser();
        return user == null ? null : RetailAccount.fromUser(user);
    }

    /**
     * 用户token失效之后调用的兜底函数
     */
    @Override
    public void markUserInvalidAndLogin() {
        // 登录页尚未销毁时不再处理
        if (!mIsLoginActivityDestroyed) {
            // A live login screen means a re-login is already under way, so a second invalid-token
            // report does nothing.
            return;
        }

        if (getInstance().isLogin()) {
            getInstance().logout();
        }

        // The app first routes to the main page and opens the login screen only if that routing
        // succeeds; a routing error is ignored, leaving the user logged out with no login prompt.
        new DefaultUriRequest(mContext, parseUrl("/main"))
                .a(2)
                .onComplete(new OnCompleteListener() {
                    @Override
                    public void onSuccess(@NonNull UriRequest route) {
                        getInstance().login();
                    }

                    @Override
                    public void onError(@NonNull UriRequest route, int resultCode) {
                    }
                })
                .g();
    }

    private Uri parseUrl(String url) {
        // A relative path keeps its own path and query but takes scheme and authority from the
        // configured base URL; the base URL's path is not joined in. For "/main", the result is
        // the base scheme and host followed by "/main".
        Uri baseUri = Uri.parse(AppConfig.getInstance().getBaseUrl());
        Uri temp = Uri.parse(url);
        Uri.Builder builder = temp.buildUpon();
        if (TextUtils.isEmpty(temp.getScheme())) {
            builder.scheme(baseUri.getScheme());
        }
        if (TextUtils.isEmpty(temp.getHost())) {
            builder.authority(baseUri.getAuthority());
        }
        return builder.build();
    }

    private static <T> void addListener(List<T> listenerList, T listener) {
        // Null listeners are dropped, and because contains uses equals, registering the same
        // listener twice keeps a single entry.
        if (listener == null) {
            return;
        }
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    private static <T> void removeListener(List<T> listenerList, T listener) {
        if (listener == null) {
            return;
        }

        if (listenerList == null) {
            return;
        }

        listenerList.remove(listener);
    }

    private void initPassportPrivate() {

        // setTitle fills the string resource with the app name, and hideTitle is then set on the
        // same builder.
        PassportUIConfig.builder().setTitle(mContext.getString(R.string.maicai_base_mine_login_title, mContext.getString(R.string.app_name)));
        PassportUIConfig.builder().hideTitle();
        PassportUIConfig.builder().setCyberIdentityAppId(mAccountParam.getAccountCustomServiceAppKey())
                .setCyberIdentityAppName(mAccountParam.getAccountCustomServiceAppName());
        PassportConfig.builder().setJoinKey(mAccountParam.getJoinKey());

    }

    /**
     * 登陆事件响应逻辑
     *
     * @param loginEvent 登陆事件
     */
    private synchronized void onReceiveLoginEvent(UserCenter.LoginEvent loginEvent) {
        switch (loginEvent.type) {
            case login: {
                // One RetailAccount is built per login event and shared by all listeners, and
                // login-success listeners are notified before account-changed listeners.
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
            }
            case cancel: {
                if (mOnAccountChangedListenerList != null) {
                    for (OnAccountChangedListener listener : (ArrayList<OnAccountChangedListener>) mOnAccountChangedListenerList.clone()) {
                        listener.onLoginCanceled();
                    }
                }
                break;
            }
            case logout: {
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
            }
            case update: {
                if (mOnAccountChangedListenerList != null) {
                    for (OnAccountChangedListener listener : (ArrayList<OnAccountChangedListener>) mOnAccountChangedListenerList.clone()) {
                        // For updates, each listener gets its own RetailAccount built from the
                        // event user.
                        listener.onUpdate(RetailAccount.fromUser(loginEvent.user));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(ACTION_LOGIN_ACTIVITY);
        // CLEAR_TOP reuses an existing login screen in the task instead of stacking a second one,
        // and setPackage keeps the intent inside this app.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage(mContext.getPackageName());
        // If nothing in the package handles the action, the request is dropped silently rather
        // than throwing ActivityNotFoundException.
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            return;
        }
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            // Starting an activity from the Application context requires FLAG_ACTIVITY_NEW_TASK,
            // so the flag is added only on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    private static class RetailFingerPrintHook extends com.meituan.passport.plugins.FingerPrintProvider {

        public AccountParam mAccountParam;

        public RetailFingerPrintHook(AccountParam param) {
            mAccountParam = param;
        }

        @Override
        public String fetchFingerPrint() {
            // Called by passport whenever it needs a fingerprint, so the value is read fresh from
            // the parameter each time.
            return mAccountParam.getFingerPrint();
        }
    }

    private static class RetailLocationHook extends com.meituan.passport.plugins.CityIdProvider {

        public Location getLocation() {
            // Both methods read the current AccountParam through the singleton, so they fail if
            // only initOnLibrary ran.
            return getInstance().getAccountParam().getLocation();
        }

        @Override
        public int getCityId() {
            // The city id from AccountParam is narrowed to int for passport.
            return (int) getInstance().getAccountParam().getCityId();
        }
    }

    private static class RetailOAuthHook extends PluginRegistry.OauthPlugin {

        @Override
        public String getQqAppId() {
            return AppConfig.getInstance().getQQAppId();
        }
    }

    private static class RetailImageDownloadHook extends ImageLoader {
        public Context mContext;

        public RetailImageDownloadHook(Context context) {
            mContext = context;
        }

        @Override
        public void load(String url, final ImageLoader.ImageCallback callbacks) {
            // The download runs on the IO scheduler and the result is delivered on the main
            // thread; any failure reaches the callback as onFailure, without the exception.
            downloadBitmap(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<Bitmap>() {

                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            callbacks.onSuccess(bitmap);
                        }

                        @Override
                        public void onError(Throwable e) {
                            callbacks.onFailure();
                        }
                    });
        }

        private Single<Bitmap> downloadBitmap(final String url) {
            return Single.just(url)
                    .map(new Func1<String, RawResponse>() {
                        @Override
                        public RawResponse call(String url) {
                            try {
                                // The IOException is wrapped in a RuntimeException because Func1
                                // cannot throw checked exceptions; the Single then ends in
                                // onError.
                                return CallFactoryProvider.getCallFactory(mContext)
                                        .get(new Request.Builder().url(url).build()).execute();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    })
                    .map(new Func1<RawResponse, Bitmap>() {

                        @Override
                        public Bitmap call(RawResponse response) {
                            try {
                                // Any status other than 200 counts as failure, and the finally
                                // block still closes the body on that path.
                                if (response.code() != 200) {
                                    throw new RuntimeException("download image error, code is: " + response.code());
                                }
                                // BitmapFactory returns null for data it cannot decode, and that
                                // null is passed on to onSuccess.
                                Bitmap bitmap = BitmapFactory.decodeStream(response.body().source());
                                return bitmap;
                            } finally {
                                response.body().close();
                            }
                        }
                    });
        }
    }

    private static class Holder {
        /**
         * Class-initialisation holder: the instance is built thread-safely the first time
         * getInstance touches this class.
         */
        public static final RetailAccountManager INSTANCE = new RetailAccountManager();
    }
}
