/*
 * Answers the pay SDK's login questions from passport's UserCenter, taking the context from the
 * argument, then from this instance, then from PayConfig. login opens the host's own login screen
 * by an intent action, and the user id is empty unless someone is logged in. Login-state listeners
 * live in one static list, so any instance can add them, remove them or dispatch to them.
 */
package com.meituan.android.paypassport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meituan.android.paybase.login.AccountLogin;
import com.meituan.android.paybase.login.LoginStateListener;
import com.meituan.passport.UserCenter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pay SDK's account, backed by passport's UserCenter. Listeners are shared by every instance,
 * since the host creates a new one on each query.
 */
public class PassportAccountLogin implements AccountLogin {

    public static final String ACTION_LOGIN = "com.meituan.android.intent.action.login";

    /**
     * Copy-on-write, so a listener that removes itself while dispatchLoginState runs does not
     * break the loop, which walks a snapshot.
     */
    private static final CopyOnWriteArrayList<LoginStateListener> LISTENERS = new CopyOnWriteArrayList<>();

    private final Context context;

    public PassportAccountLogin() {
        this(null);
    }

    public PassportAccountLogin(Context context) {
        this.context = context;
    }

    private UserCenter userCenter(Context ctx) {
        // The result is null only when all three contexts are null, and isLogin and getUserId then
        // treat the user as logged out.
        Context c = ctx != null ? ctx : context;
        if (c == null) {
            c = com.meituan.android.paybase.config.PayConfig.getContext();
        }
        return c == null ? null : UserCenter.getInstance(c);
    }

    @Override
    public boolean isLogin(Context ctx) {
        UserCenter center = userCenter(ctx);
        return center != null && center.isLogin();
    }

    @Override
    public void login(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(ACTION_LOGIN);
        // Setting the package keeps the intent inside the host app, so only the host's own
        // activity can answer the login action.
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }

    public String getUserId() {
        UserCenter center = userCenter(null);
        // For example, a logged-in user with id 42 gives "42", while a logged-out user or a
        // missing context gives "".
        return center != null && center.isLogin() ? String.valueOf(center.getUserId()) : "";
    }

    /**
     * The user id in the zone the cashier reports; this app has one zone, the passport user.
     */
    public String getZoneUserId() {
        return getUserId();
    }

    public void addLoginStateListener(LoginStateListener listener) {
        if (listener != null) {
            // addIfAbsent keeps a listener that registers twice from being told each change twice.
            LISTENERS.addIfAbsent(listener);
        }
    }

    public void removeLoginStateListener(LoginStateListener listener) {
        LISTENERS.remove(listener);
    }

    public void dispatchLoginState(boolean isLogin) {
        for (LoginStateListener listener : LISTENERS) {
            listener.onLoginStateChanged(isLogin);
        }
    }
}
