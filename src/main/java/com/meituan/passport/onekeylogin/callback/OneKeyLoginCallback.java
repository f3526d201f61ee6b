/*
 * Handles a successful one-key login by reporting the outcome and recording how the user logged
 * in. The two entry points mirror each other. onSuccessFragment runs only while the fragment is
 * added, and onSuccessActivity runs only while the activity is not finishing. Both derive the same
 * login type label, send it through LoginReporter, optionally run the shared success handling,
 * save the login type and end with prefetchForOperator. The operator string given at construction
 * keys every report and the final per-operator dispatch.
 */
package com.meituan.passport.onekeylogin.callback;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.pojo.User;
import com.meituan.passport.successcallback.BaseSuccessCallback;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils2;

public final class OneKeyLoginCallback extends BaseSuccessCallback {
    /**
     * Operator string passed to every report. prefetchForOperator switches on it, so it must be
     * non-null when a success callback runs.
     */
    public String operatorType;

    public OneKeyLoginCallback(Fragment fragment, String operatorType) {
        super(fragment);
        this.operatorType = operatorType;
    }

    @Override
    public final void onSuccessFragment(Object object, Fragment fragment) {
        // A null result passes the cast, but any result that is not a User throws
        // ClassCastException before the guard below.
        User user = (User) object;
        if (fragment != null && fragment.isAdded()) {
            String loginType;
            // Picks the label: no user gives "-999", newreg 1 gives "signup", and any other newreg
            // (for example 0) gives "login".
            if (user == null) {
                loginType = "-999";
            } else {
                loginType = user.newreg == 1 ? "signup" : "login";
            }
            LoginReporter.getInstance().reportLoginResult(fragment.getActivity(), 1, this.operatorType, loginType);
            // The plain login type report is skipped in recommend mode, while the result report
            // above always runs.
            if (!RecommendLoginHelper.getInstance().isRecommendMode()) {
                LoginReporter.getInstance().reportLoginType(fragment.getActivity(), this.operatorType, loginType);
            }
            // analyticsEnabled and toastEnabled are inherited flags. They gate the coded report
            // and the success handling independently.
            if (analyticsEnabled) {
                LoginReporter.getInstance().reportLoginTypeWithCode(fragment.getActivity(), this.operatorType, loginType, 1);
            }
            if (toastEnabled) {
                // The API type handed over is looked up from the same operator string used in the
                // reports.
                LoginUtils2.handleLoginSuccess(user, fragment.getActivity(), 500, RecommendUserManager.getInstance().apiTypeOf(this.operatorType), true);
            }
            LoginRecord.getInstance(PageRenderUtils.getAppContext()).saveLoginType(LoginRecord.LoginType.CHINA_MOBILE);

            LoginReporter.getInstance().reportOperatorLoginSuccess(fragment.getActivity());

            // Runs last, after every report and the saved login record.
            prefetchForOperator(this.operatorType);
        }
    }

    @Override
    public final void onSuccessActivity(Object object, FragmentActivity fragmentActivity) {
        User user = (User) object;
        // Same sequence as onSuccessFragment, guarded by the activity still running instead of by
        // fragment attachment.
        if (fragmentActivity != null && !fragmentActivity.isFinishing()) {
            String loginType;
            if (user == null) {
                loginType = "-999";
            } else {
                loginType = user.newreg == 1 ? "signup" : "login";
            }
            LoginReporter.getInstance().reportLoginResult(fragmentActivity, 1, this.operatorType, loginType);
            if (!RecommendLoginHelper.getInstance().isRecommendMode()) {
                LoginReporter.getInstance().reportLoginType(fragmentActivity, this.operatorType, loginType);
            }
            if (analyticsEnabled) {
                LoginReporter.getInstance().reportLoginTypeWithCode(fragmentActivity, this.operatorType, loginType, 1);
            }
            if (toastEnabled) {
                LoginUtils2.handleLoginSuccess(user, fragmentActivity, 500, RecommendUserManager.getInstance().apiTypeOf(this.operatorType), true);
            }
            LoginRecord.getInstance(PageRenderUtils.getAppContext()).saveLoginType(LoginRecord.LoginType.CHINA_MOBILE);

            LoginReporter.getInstance().reportOperatorLoginSuccess(fragmentActivity);


            prefetchForOperator(this.operatorType);
        }
    }

    /**
     * Dispatches the three recognized operator strings to a static call each. Any other non-null
     * value does nothing, and null throws NullPointerException from the String switch.
     */
    public final void prefetchForOperator(String operatorType) {
        switch (operatorType) {
            case "china_mobile":
                androidx.core.math.CommonUtils.reportChinaMobileLoginSuccess();
                return;
            case "china_unicom":
                com.meituan.android.mrn.utils.thread.ErrorCodeChecker.reportChinaUnicomLoginSuccess();
                return;
            case "china_tele":
                com.facebook.react.uimanager.u.v();
                return;
        }
    }
}
