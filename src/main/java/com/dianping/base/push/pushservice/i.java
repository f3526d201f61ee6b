package com.dianping.base.push.pushservice;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * App helper class that the shrinker placed in this package: the passport's starts of the other
 * sign-in ways, as the list of other ways calls them.
 */
public final class i {

    /** The request code the OAuth page answers under (LoginUtils.handleActivityResult). */
    public static final int OAUTH_REQUEST_CODE = 1;

    private i() {
    }

    /** Starts a custom sign-in way (the network identity) from the page of that login type. */
    public static void r(Fragment fragment, String type, String fragmentType) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("currentFragment", fragmentType);
        LoginUtils.startAuthLogin(fragment, type, extra);
    }

    /**
     * The half-screen mini-program container starts its exit animation: records which app and
     * page closed (MSC's container calls it).
     */
    public static void w(android.app.Activity activity, String appId, String pageName) {
        com.meituan.msc.modules.reporter.MSCLogger.info("TransparentContainerDelegate", "exit",
                activity.getClass().getSimpleName(), appId, pageName);
    }

    /** Opens the third-party OAuth page of that way; its answer comes back to the fragment. */
    public static void s(Fragment fragment, String type, String name) {
        Intent intent = LoginUtils.getOauthIntent(type);
        if (intent == null) {
            LoginReporter.getInstance().showMessage(fragment.getActivity(), false, name + "登录");
            return;
        }
        fragment.startActivityForResult(intent, OAUTH_REQUEST_CODE);
    }
}
