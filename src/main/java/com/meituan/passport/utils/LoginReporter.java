/*
 * Sends every named reporting call through one private report method, which writes a debug log
 * line under the passport_report tag made of the event name, the current scene type, the current
 * login tag and the arguments. The scene and tag are held by the one shared instance, so a page
 * sets them first and every later event, from any caller, carries them until they are replaced or
 * cleared with null. Apart from logging, the class keeps a login-success flag in its own
 * preferences file and turns login types into report labels, with "-999" for null or empty ones.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

/**
 * Reports the steps of the login pages (page views, clicks, results, verification) as analytics
 * events. Each event goes out with the scene type and login tag set by the page that is showing;
 * the analytics sink is the log of the "passport_report" tag.
 */
public final class LoginReporter {
    /**
     * Tag of every event line; lines appear only when this tag is loggable at DEBUG level, which
     * Android does not enable by default, so on a normal device report writes nothing.
     */
    private static final String TAG = "passport_report";
    /**
     * Name of the private preferences file that saveLoginFlag writes; it is not the file
     * SsoTokenStore uses.
     */
    private static final String PREFS = "passport_login_reporter";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the scene and tag fields below.
     */
    private static final LoginReporter INSTANCE = new LoginReporter();

    /**
     * Read at the moment each event is logged, so after setSceneType every later event shows the
     * new scene; a null scene prints as "scene=null".
     */
    private String sceneType;
    private String loginTag;
    private String preferStatus;
    private int operatorType = -1;

    /**
     * Private so that INSTANCE is the only object; callers go through getInstance.
     */
    private LoginReporter() {
    }

    public static LoginReporter getInstance() {
        return INSTANCE;
    }

    /** The scene of the login flow (null clears it), sent with every later event. */
    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    /** The tag of the login flow (null clears it), sent with every later event. */
    public void setLoginTag(String loginTag) {
        this.loginTag = loginTag;
    }

    /** Remembers whether the last login came through, for the next start's report. */
    public void saveLoginFlag(Context context, boolean success) {
        if (context != null) {
            // apply writes asynchronously, so the method may return before the file is on disk;
            // each call overwrites the single "login_flag" key. A null context stores nothing and
            // leaves any earlier flag as it was.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("login_flag", success).apply();
        }
    }

    /** The report label of a login type: the type itself, "-999" when it is unknown. */
    public String getLabelForType(Object type) {
        // String.valueOf gives a non-null object's toString, e.g. the Integer 3 becomes "3"; a
        // null type stays null here rather than becoming the text "null".
        String label = type == null ? null : String.valueOf(type);
        // Null and the empty string both become "-999"; any other text, even blank spaces, comes
        // back unchanged.
        return TextUtils.isEmpty(label) ? "-999" : label;
    }

    /**
     * Same result as getLabelForType, e.g. null gives "-999" and "sms" gives "sms".
     */
    public String getReportLabel(String type) {
        return getLabelForType(type);
    }

    public int getOperatorType() {
        return operatorType;
    }

    public String getPreferStatus() {
        return preferStatus;
    }

    /** The scene set by setSceneType; null when none is set. */
    public String getSceneType() {
        return sceneType;
    }

    /** The report tag of a login type (its api type name); "-999" when it is unknown. */
    public String getTypeTag(String apiType) {
        // A pass-through as well: the api type comes back as it is, only null or empty turning
        // into "-999".
        return getLabelForType(apiType);
    }

    /** The click info (page name) reported with a login type's key message. */
    public String getClickInfo(String loginType) {
        return getLabelForType(loginType);
    }

    /**
     * Each public event method from here on logs its own method name as the event, passes args on
     * unchanged and returns nothing; the methods differ only in that name.
     */
    public void onBindPhoneStart(Object... args) {
        report("onBindPhoneStart", args);
    }

    public void onBindPhoneSuccess(Object... args) {
        report("onBindPhoneSuccess", args);
    }

    public void reportOAuthLogin(Object... args) {
        report("reportOAuthLogin", args);
    }

    /**
     * The two-argument call binds to the private report(String, Object...) overload, the only one
     * taking two fixed arguments, so this method does not call itself; its logged event is
     * "report".
     */
    public void report(Object... args) {
        report("report", args);
    }

    public void reportAgreementCheck(Object... args) {
        report("reportAgreementCheck", args);
    }

    public void reportAgreementDialogClick(Object... args) {
        report("reportAgreementDialogClick", args);
    }

    public void reportAnalyticsLoginResult(Object... args) {
        report("reportAnalyticsLoginResult", args);
    }

    public void reportAuthFailure(Object... args) {
        report("reportAuthFailure", args);
    }

    public void reportBindErrorDialogShow(Object... args) {
        report("reportBindErrorDialogShow", args);
    }

    public void reportBindPageEnter(Object... args) {
        report("reportBindPageEnter", args);
    }

    public void reportCheckboxChange(Object... args) {
        report("reportCheckboxChange", args);
    }

    public void reportCheckboxClick(Object... args) {
        report("reportCheckboxClick", args);
    }

    public void reportCloseAction(Object... args) {
        report("reportCloseAction", args);
    }

    public void reportCloseClick(Object... args) {
        report("reportCloseClick", args);
    }

    public void reportDeleteDialog(Object... args) {
        report("reportDeleteDialog", args);
    }

    public void reportDialogButtonClick(Object... args) {
        report("reportDialogButtonClick", args);
    }

    public void reportDialogClick(Object... args) {
        report("reportDialogClick", args);
    }

    public void reportDialogShow(Object... args) {
        report("reportDialogShow", args);
    }

    public void reportErrorCode(Object... args) {
        report("reportErrorCode", args);
    }

    public void reportFaceVerify(Object... args) {
        report("reportFaceVerify", args);
    }

    public void reportFailure(Object... args) {
        report("reportFailure", args);
    }

    public void reportFirstInput(Object... args) {
        report("reportFirstInput", args);
    }

    public void reportFragmentEvent(Object... args) {
        report("reportFragmentEvent", args);
    }

    public void reportGetCodeClick(Object... args) {
        report("reportGetCodeClick", args);
    }

    public void reportIdentifyStatus(Object... args) {
        report("reportIdentifyStatus", args);
    }

    public void reportIdentityAnswer(Object... args) {
        report("reportIdentityAnswer", args);
    }

    /**
     * The event name is a string literal, not read from the method, so renaming a method leaves
     * its logged name as before unless the literal is changed too.
     */
    public void reportLogin(Object... args) {
        report("reportLogin", args);
    }

    public void reportLoginAnalytics(Object... args) {
        report("reportLoginAnalytics", args);
    }

    public void reportLoginClick(Object... args) {
        report("reportLoginClick", args);
    }

    public void reportLoginComplete(Object... args) {
        report("reportLoginComplete", args);
    }

    public void reportLoginError(Object... args) {
        report("reportLoginError", args);
    }

    public void reportLoginErrorCode(Object... args) {
        report("reportLoginErrorCode", args);
    }

    public void reportLoginEvent(Object... args) {
        report("reportLoginEvent", args);
    }

    public void reportLoginFail(Object... args) {
        report("reportLoginFail", args);
    }

    public void reportLoginFailure(Object... args) {
        report("reportLoginFailure", args);
    }

    public void reportLoginFailureCode(Object... args) {
        report("reportLoginFailureCode", args);
    }

    public void reportLoginFinish(Object... args) {
        report("reportLoginFinish", args);
    }

    public void reportLoginResult(Object... args) {
        report("reportLoginResult", args);
    }

    public void reportLoginStart(Object... args) {
        report("reportLoginStart", args);
    }

    public void reportLoginState(Object... args) {
        report("reportLoginState", args);
    }

    public void reportLoginStatus(Object... args) {
        report("reportLoginStatus", args);
    }

    public void reportLoginType(Object... args) {
        report("reportLoginType", args);
    }

    public void reportLoginTypeWithCode(Object... args) {
        report("reportLoginTypeWithCode", args);
    }

    public void reportLoginWithAction(Object... args) {
        report("reportLoginWithAction", args);
    }

    public void reportManagerClick(Object... args) {
        report("reportManagerClick", args);
    }

    public void reportOneKeyBindClick(Object... args) {
        report("reportOneKeyBindClick", args);
    }

    public void reportOtherPhoneClick(Object... args) {
        report("reportOtherPhoneClick", args);
    }

    public void reportOuterImageResult(Object... args) {
        report("reportOuterImageResult", args);
    }

    public void reportPageArgs(Object... args) {
        report("reportPageArgs", args);
    }

    public void reportPageEntry(Object... args) {
        report("reportPageEntry", args);
    }

    public void reportPageShow(Object... args) {
        report("reportPageShow", args);
    }

    public void reportPageView(Object... args) {
        report("reportPageView", args);
    }

    public void reportPhoneLoginFailure(Object... args) {
        report("reportPhoneLoginFailure", args);
    }

    public void reportPreLoginResult(Object... args) {
        report("reportPreLoginResult", args);
    }

    public void reportPrivacyDialogClick(Object... args) {
        report("reportPrivacyDialogClick", args);
    }

    public void reportPrivacyDialogShow(Object... args) {
        report("reportPrivacyDialogShow", args);
    }

    public void reportPropertyMessageClose(Object... args) {
        report("reportPropertyMessageClose", args);
    }

    public void reportPropertyMessageConfirm(Object... args) {
        report("reportPropertyMessageConfirm", args);
    }

    public void reportPropertyMessageDismiss(Object... args) {
        report("reportPropertyMessageDismiss", args);
    }

    public void reportPropertyReasonClose(Object... args) {
        report("reportPropertyReasonClose", args);
    }

    public void reportPropertyReasonConfirm(Object... args) {
        report("reportPropertyReasonConfirm", args);
    }

    public void reportPropertyReasonDismiss(Object... args) {
        report("reportPropertyReasonDismiss", args);
    }

    public void reportPropertyVerifySuccess(Object... args) {
        report("reportPropertyVerifySuccess", args);
    }

    public void reportPushLoginResult(Object... args) {
        report("reportPushLoginResult", args);
    }

    public void reportRegisterButtonClick(Object... args) {
        report("reportRegisterButtonClick", args);
    }

    public void reportRegisterPageView(Object... args) {
        report("reportRegisterPageView", args);
    }

    public void reportRegisterResult(Object... args) {
        report("reportRegisterResult", args);
    }

    public void reportResult(Object... args) {
        report("reportResult", args);
    }

    public void reportResultCode(Object... args) {
        report("reportResultCode", args);
    }

    public void reportRetainDialogClick(Object... args) {
        report("reportRetainDialogClick", args);
    }

    public void reportRetainDialogShow(Object... args) {
        report("reportRetainDialogShow", args);
    }

    public void reportRiskHit(Object... args) {
        report("reportRiskHit", args);
    }

    public void reportSendCodeClick(Object... args) {
        report("reportSendCodeClick", args);
    }

    public void reportSignUpClose(Object... args) {
        report("reportSignUpClose", args);
    }

    public void reportSignUpConfirm(Object... args) {
        report("reportSignUpConfirm", args);
    }

    public void reportSignUpDismiss(Object... args) {
        report("reportSignUpDismiss", args);
    }

    public void reportSmsCodeSent(Object... args) {
        report("reportSmsCodeSent", args);
    }

    public void reportTermDialogClick(Object... args) {
        report("reportTermDialogClick", args);
    }

    public void reportUnexpectedLoginError(Object... args) {
        report("reportUnexpectedLoginError", args);
    }

    public void reportUserInfoError(Object... args) {
        report("reportUserInfoError", args);
    }

    public void reportVerifyResult(Object... args) {
        report("reportVerifyResult", args);
    }

    public void reportYodaVerify(Object... args) {
        report("reportYodaVerify", args);
    }

    public void reportAccountYodaVerify(Object... args) {
        report("reportAccountYodaVerify", args);
    }

    public void reportYodaVerifyResult(Object... args) {
        report("reportYodaVerifyResult", args);
    }

    /**
     * Displays nothing: like the other event methods it only logs, with "showMessage" as the
     * event.
     */
    public void showMessage(Object... args) {
        report("showMessage", args);
    }

    public void reportAccountLoginFailure(Object... args) {
        report("reportAccountLoginFailure", args);
    }

    public void reportAccountLoginSuccess(Object... args) {
        report("reportAccountLoginSuccess", args);
    }

    public void reportDynamicLoginFailure(Object... args) {
        report("reportDynamicLoginFailure", args);
    }

    public void reportFastLoginFailure(Object... args) {
        report("reportFastLoginFailure", args);
    }

    public void reportLoginPageFailure(Object... args) {
        report("reportLoginPageFailure", args);
    }

    /**
     * Logged as written, "reportOauthItemClick", while reportOAuthLogin above is spelled with a
     * capital A, so the two events do not share a spelling.
     */
    public void reportOauthItemClick(Object... args) {
        report("reportOauthItemClick", args);
    }

    public void reportOauthItemExposure(Object... args) {
        report("reportOauthItemExposure", args);
    }

    public void reportOauthLoginSuccess(Object... args) {
        report("reportOauthLoginSuccess", args);
    }

    public void reportOperatorLoginFailure(Object... args) {
        report("reportOperatorLoginFailure", args);
    }

    public void reportOperatorLoginSuccess(Object... args) {
        report("reportOperatorLoginSuccess", args);
    }

    public void reportPushLoginSuccess(Object... args) {
        report("reportPushLoginSuccess", args);
    }

    /**
     * The isLoggable guard skips building the line when the tag is below DEBUG, so disabled events
     * cost no string work; Arrays.toString prints a null args array as "null" and shows nested
     * arrays by identity, not contents.
     */
    private void report(String event, Object... args) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            // Example: with scene "login" and tag "sms", reportLoginClick("btn", 2) logs
            // "reportLoginClick scene=login tag=sms [btn, 2]".
            Log.d(TAG, event + " scene=" + sceneType + " tag=" + loginTag + " " + Arrays.toString(args));
        }
    }
}
