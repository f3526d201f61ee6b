package com.meituan.retail.c.android.account;

import android.app.Application;

import androidx.annotation.Nullable;

import com.meituan.passport.api.ILogoutCallback;
import com.meituan.retail.c.android.bean.RetailAccount;

/**
 * Account facade over passport. In BaseAccountManager, listener callbacks arrive on the main
 * thread, and null or duplicate listeners are ignored when added.
 */
public interface IAccountManager {

    /**
     * 初始化
     * @param application application
     */
    void init(Application application);


    /**
     * 判断是否登录
     *
     * @return 是否登录
     */
    boolean isLogin();

    /**
     * 用户登录
     */
    void login();

    /**
     * 用户退出
     *
     * @param callback callback
     */
    void logout(ILogoutCallback callback);

    /**
     * 标记用户失效：已登录则登出，跳转首页后重新登录.
     */
    void markUserInvalidAndLogin();

    /**
     * @return 获取用户当前登录信息
     */
    @Nullable
    RetailAccount getAccount();

    /**
     * 获取当前用户登录类型
     *
     * @return the login type of retailaccount
     */
    int getLoginType();

    /**
     * @return 本地登录状态下返回用户ID，未登录返回 -1
     * @see #isLogin()
     */
    long getUserId();

    /**
     * @return 本地登录状态下返回用户ID，未登录返回 null
     * @see #isLogin()
     */
    @Nullable
    String getUserIdAsString();


    /**
     * @return 获取当前的token，未登陆时返回null
     */
    @Nullable
    String getToken();

    /**
     * 添加账户改变时的回调，在UI线程调用
     * @param listener 监听
     */
    void addOnAccountChangeListener(OnAccountChangedListener listener);

    /**
     * 移除账户改变时的回调
     * @param listener 监听
     */
    void removeOnAccountChangeListener(OnAccountChangedListener listener);

    /**
     * 添加登录成功的回调，在UI线程调用
     * @param listener 监听
     */
    void addOnLoginSuccessListener(OnLoginSuccessListener listener);

    /**
     * 移除登录成功的回调
     * @param listener 监听
     */
    void removeOnLoginSuccessListener(OnLoginSuccessListener listener);

    /**
     * 添加退出的回调，在UI线程调用
     * @param listener 监听
     */
    void addOnLogoutListener(OnLogoutListener listener);

    /**
     * 移除退出的回调
     * @param listener 监听
     */
    void removeOnLogoutListener(OnLogoutListener listener);
    /**
     * 账户相关回调
     */
    interface OnAccountChangedListener {

        /**
         * 登录成功
         *
         * @param account 账户信息{@link RetailAccount}
         */
        void onLogin(RetailAccount account);

        /**
         * 登录取消
         */
        void onLoginCanceled();

        /**
         * 退出登录
         */
        void onLogout();

        /**
         * 账户信息更新
         *
         * @param retailAccount 新的账户信息
         */
        void onUpdate(RetailAccount retailAccount);
    }

    /**
     * For the same login event, this is notified before OnAccountChangedListener.onLogin, and both
     * receive one shared account object.
     */
    interface OnLoginSuccessListener {

        /**
         * 登录成功
         *
         * @param account {@link RetailAccount}
         */
        void onLogin(RetailAccount account);
    }

    /**
     * For the same logout event, this is notified before OnAccountChangedListener.onLogout.
     */
    interface OnLogoutListener {

        /**
         * 退出登录
         */
        void onLogout();
    }

}
