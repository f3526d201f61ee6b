package com.meituan.passport;

import android.content.Context;

import com.meituan.passport.api.AccountApi;
import com.meituan.passport.pojo.User;
import com.meituan.passport.sso.SsoTokenStore;
import com.sankuai.android.jarvis.Jarvis;

/**
 * The app's account state: UserCenter's behaviour, plus the token's upkeep. Each new token's time
 * is kept; at start the monitor and the services are set up and a token older than 30 days is
 * refreshed.
 */
public final class UserCenterImpl extends UserCenter {

    public static Context context;
    public AccountApi accountApi;

    UserCenterImpl(Context context) {
        super(context);
        UserCenterImpl.context = context.getApplicationContext();
    }

    /** Starts the token upkeep of this process. */
    public void userInit() {
        Jarvis.newThread("thread-monitorToken", new MonitorTokenTask()).start();
        if (isLogin()) {
            Jarvis.newThread("thread-tokenAge", new TokenAgeCheckTask(this)).start();
        }
    }

    @Override
    public void loginSuccess(User user, int loginType, int createUserApiType) {
        if (user != null) {
            SsoTokenStore.saveTokenUpdateTime(context, System.currentTimeMillis());
        }
        super.loginSuccess(user, loginType, createUserApiType);
    }
}
