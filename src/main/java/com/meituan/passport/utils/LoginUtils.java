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
import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.m.u.b_2;

import java.util.HashMap;
import java.util.Map;

/**
 * The passport core's way to the one-key (operator) and OAuth modules, which it finds through the
 * ServiceLoader table ("passport.operatorlogin", "passport.oauthlogin",
 * "passport.operatorlogin.dialog"); the login helpers stand in LoginUtils2.
 */
public final class LoginUtils {

    /** A bind flow starts: the result of an earlier login or bind is dropped. */
    public static void prepareBind() {
        LoginUtils2.resultMap = null;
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
     * A stand-in for the sign-in service's minor-mode flow, which is not rebuilt here: the request
     * is logged and the transit page closes after the given delay.
     */
    public static void startMinorMode(Activity activity, long delayMillis, boolean isSelectedPeople, String peopleType) {
        android.util.Log.i("passport", "minor mode not available: selected=" + isSelectedPeople + " type=" + peopleType);
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(activity::finish, delayMillis);
    }
}
