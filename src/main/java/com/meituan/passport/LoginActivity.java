package com.meituan.passport;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityManager;

import com.meituan.android.pay.fragment.DispatchClickListener;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.LoginTypeHolder;
import com.meituan.passport.utils.ActionBarHelper;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.view.PassportToolbar;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.NavControllerUtils;

import java.util.HashMap;

/**
 * The login screen. It opens on the loading page while the operator prefetches the phone number
 * (at most PRE_LOGIN_TIMEOUT_MS), then shows the login page of the type that fits: one-key login
 * when a number was fetched, the page the user picked last otherwise. In dialog form (display type
 * 3) the one-key login is offered as a dialog over the page once the operator client is ready.
 */
public class LoginActivity extends AbsLoginActivityImpl {

    /** How long the loading page waits for the phone prefetch before showing the default page. */
    public static final long PRE_LOGIN_TIMEOUT_MS = 3000;

    /** Hears how a phone prefetch (pre-login) of the operator ended. */
    public interface LoginCallback {
        void onSuccess(String securityPhone);

        void onFail(int code, String message);
    }

    /** The screen, as the close button of the large-text pages holds it. */
    public static final class ElderLoginHandler {
        public final LoginActivity loginActivity;

        public ElderLoginHandler(LoginActivity loginActivity) {
            this.loginActivity = loginActivity;
        }
    }

    /** The screen, as its title bar's back button holds it (DispatchClickListener's login arm). */
    public static final class LoginClickHandler {
        public final LoginActivity loginActivity;

        public LoginClickHandler(LoginActivity loginActivity) {
            this.loginActivity = loginActivity;
        }

        /** Goes back, as the back key does. */
        public static void handleClick(LoginClickHandler handler) {
            handler.loginActivity.onBackPressed();
        }
    }

    /**
     * The screen, as the panel over its login page holds it: its main button goes on to the login
     * page that fits, its dialog's button gives the login up.
     */
    public static final class LoginPanel {
        public final LoginActivity loginActivity;

        public LoginPanel(LoginActivity loginActivity) {
            this.loginActivity = loginActivity;
        }

        public static void handlePayClick(LoginPanel panel) {
            onPositiveButtonClick(panel.loginActivity);
        }

        public static void handleDialogClick(LoginPanel panel) {
            onNegativeButtonClick(panel.loginActivity);
        }
    }

    /** The screen, as a button that opens one of its login pages holds it. */
    public static final class LoginNavigator {
        public final LoginActivity loginActivity;

        public LoginNavigator(LoginActivity loginActivity) {
            this.loginActivity = loginActivity;
        }

        /** Shows that login page, unless the screen is closing. */
        public static void navigate(LoginNavigator navigator, LoginNavigateType type) {
            LoginActivity activity = navigator.loginActivity;
            if (activity != null && !activity.isFinishing()) {
                NavControllerUtils.findNavController(activity).navigate(type.getNavigationId());
            }
        }
    }

    /** The screen, as the title bar's "manage" menu holds it. */
    public static final class ManagerMenuHandler {
        public final LoginActivity loginActivity;

        public ManagerMenuHandler(LoginActivity loginActivity) {
            this.loginActivity = loginActivity;
        }
    }

    public PassportToolbar titleBar;

    public volatile boolean preLoginFinished;

    public volatile boolean preLoginCancelled;

    public volatile boolean preLoginExpired;

    private boolean loading;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private AccessibilityStateListener accessibilityListener;

    private final Runnable preLoginTimeout = new Runnable() {
        @Override
        public void run() {
            if (!preLoginFinished) {
                preLoginExpired = true;
                onPreLoginFinished(LoginActivity.this);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passport_activity_login);
        titleBar = (PassportToolbar) findViewById(R.id.toolbar);
        titleBar.setBackImage(R.drawable.passport_actionbar_back, new DispatchClickListener(new LoginClickHandler(this), 1));
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null) {
            accessibilityListener = new AccessibilityStateListener(this);
            accessibilityManager.addAccessibilityStateChangeListener(accessibilityListener);
        }
        if (savedInstanceState == null) {
            loading = true;
            handler.post(new DelayedLoginTask(this));
        }
    }

    /** Starts the phone prefetch; the loading page stays until it ends or times out. */
    public void proceedLogin() {
        if (ActionBarHelper.getDisplayType() == 3) {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "login_page");
            handler.post(new LoginResultRunnable(this, new LoginCallbackImpl(this, params)));
            return;
        }
        if (LoginUtils.getOperatorProvider() == null) {
            preLoginFinished = true;
            onPreLoginFinished(this);
            return;
        }
        handler.postDelayed(preLoginTimeout, PRE_LOGIN_TIMEOUT_MS);
        LoginUtils.getOperatorProvider().authorizeOperator("loginPage", new PreLoginCallback(this));
    }

    /** The prefetch ended (or timed out): leaves the loading page for the page that fits. */
    public static void onPreLoginFinished(final LoginActivity activity) {
        activity.handler.removeCallbacks(activity.preLoginTimeout);
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.loading && !activity.isFinishing()) {
                    activity.hideLoading();
                    activity.switchToDefaultLogin();
                }
            }
        });
    }

    public void hideLoading() {
        loading = false;
    }

    /** One-key login when a phone number was fetched, else the type of the last login. */
    public void switchToDefaultLogin() {
        LoginRecord.LoginType type;
        if (LoginUtils.isSupportOperatorLogin()) {
            type = LoginRecord.LoginType.CHINA_MOBILE;
        } else if (RecommendLoginHelper.getInstance().isRecommendMode()) {
            type = LoginRecord.LoginType.RECOMMEND;
        } else {
            type = LoginRecord.getInstance(this).getLoginType();
        }
        showLoginPage(type);
    }

    public void showLoginPage(LoginRecord.LoginType type) {
        LoginNavigateType page;
        switch (type) {
            case CHINA_MOBILE:
                page = LoginNavigateType.ChinaMobile;
                break;
            case ACCOUNT:
                page = LoginNavigateType.AccountPassword;
                break;
            case RECOMMEND:
                page = LoginNavigateType.RecommendLogin;
                break;
            default:
                page = LoginNavigateType.DynamicAccount;
                break;
        }
        loading = false;
        LoginTypeHolder.set(type.getTypeName());
        Bundle args = new Bundle();
        args.putString("loginType", type.getTypeName());
        NavControllerUtils.findNavController(this).navigate(page.getNavigationId(), args);
    }

    /**
     * The positive button of a dialog over the screen (the shared button listeners' login arm):
     * goes on to the login page that fits.
     */
    public static void onPositiveButtonClick(LoginActivity activity) {
        if (!activity.isFinishing()) {
            activity.switchToDefaultLogin();
        }
    }

    /** The negative button of a dialog over the screen: gives the login up. */
    public static void onNegativeButtonClick(LoginActivity activity) {
        activity.closePage();
    }

    /** Closes the login as the back key does: the login counts as cancelled. */
    public void closePage() {
        cancelLogin();
    }

    @Override
    public void onBackPressed() {
        if (loading) {
            preLoginCancelled = true;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null && accessibilityListener != null) {
            accessibilityManager.removeAccessibilityStateChangeListener(accessibilityListener);
        }
        super.onDestroy();
    }
}
