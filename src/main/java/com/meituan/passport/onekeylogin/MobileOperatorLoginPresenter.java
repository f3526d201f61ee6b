/*
 * Runs the one-key operator login for a fragment. triggerLogin asks OperatorLoginManager for an
 * operator token. On success it picks a login service by operator type and sends it the encoded
 * token. On failure it dismisses loading, shows an error and reports the failure. Every update to
 * the view goes through postToView, guarded by a getView() null check. Both token callbacks record
 * the time since the token request under one statistics event, with result 1 or 0.
 * loadSecurityPhone resolves the masked number from OperatorLoginCenter, falling back to
 * OperatorLoginDialogCenter.
 */
package com.meituan.passport.onekeylogin;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dianping.nvnetwork.tunnel2.PriorityRestoreTask;
import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;
import com.meituan.cronet.report.ReportTask;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.interfaces.OperatorListener;
import com.meituan.passport.login.fragment.presenter.ProxyPresenter;
import com.meituan.passport.login.fragment.presenter.ProxyView;
import com.meituan.passport.login.fragment.presenter.RecommendOperatorPresenter;
import com.meituan.passport.onekeylogin.callback.OneKeyLoginCallback;
import com.meituan.passport.onekeylogin.dialog.OperatorLoginDialogCenter;
import com.meituan.passport.onekeylogin.model.OperatorLoginRequest;
import com.meituan.passport.onekeylogin.service.ChinaMobileLoginService;
import com.meituan.passport.onekeylogin.service.ChinaTelecomLoginService;
import com.meituan.passport.onekeylogin.service.ChinaUnicomLoginService;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.pojo.User;
import com.meituan.passport.presenter.BasePresenter;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.retail.v.android.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class MobileOperatorLoginPresenter extends BasePresenter<ProxyView> implements ProxyPresenter {
    /**
     * Masked number resolved by loadSecurityPhone; it stays null until that method has run.
     */
    public String securityPhone;
    /**
     * Strong reference to the page fragment; the token listener in triggerLogin keeps its own weak
     * copy for statistics.
     */
    public Fragment fragment;
    /**
     * Filled from the operator plugin each time a token succeeds; without a plugin it keeps its
     * previous value, which is null at first.
     */
    public String appId;
    /**
     * Application context taken at construction rather than the fragment's; it is used for the
     * manager lookup and for string resources.
     */
    public Context context;

    public MobileOperatorLoginPresenter(Fragment fragment, ProxyView proxyView) {
        super(proxyView);
        this.fragment = fragment;
        this.context = PageRenderUtils.getAppContext();
    }

    /**
     * Posts a NotifyLoginFailRunnable with the message and code; when no view is attached, nothing
     * is posted and the failure is dropped.
     */
    public static void notifyLoginFail(MobileOperatorLoginPresenter presenter, String msg, int errorCode) {

        com.alipay.sdk.m.u.b_2.y("notifyLoginFail", "getView = " + String.valueOf(presenter.getView()), "getView() = " + (presenter.getView() instanceof RecommendOperatorPresenter.MobileProxyView));
        if (presenter.getView() != null) {

            presenter.postToView(new NotifyLoginFailRunnable(presenter, msg, errorCode));
        }
    }

    /**
     * The operator type is read once from the plugin and captured in operatorType for both
     * callbacks. Without a plugin it stays null, which matches none of "0", "1" or "2", so no
     * login service is created on success.
     */
    public final void triggerLogin() {
        final OperatorLoginManager operatorLoginManager = OperatorLoginManager.getInstance(context);
        String currentOperator = null;
        if (PluginRegistry.getInstance().getOperatorPlugin() != null) {
            currentOperator = PluginRegistry.getInstance().getOperatorPlugin().getOperatorName();
            com.alipay.sdk.m.u.b_2.y("MobileOperatorLoginPresenter.triggerLogin", "currentOperator is: ", currentOperator);
        }

        final String operatorType = currentOperator;
        if (this.getView() != null) {

            this.postToView(new androidx.profileinstaller.h(this, 5));
        }

        operatorLoginManager.fetchLoginToken(new OperatorListener() {
            // Set when the listener is built, just before fetchLoginToken is called, so the
            // reported time covers the whole token fetch; e.g. a start of 1000 and an end of 1850
            // report 850 ms.
            long startTime = System.currentTimeMillis();
            // Weak reference so a pending token callback does not keep a closed fragment alive;
            // the statistics writes below are skipped once it has been cleared.
            WeakReference<Fragment> fragmentRef;

            {
                this.fragmentRef = new WeakReference<Fragment>(MobileOperatorLoginPresenter.this.fragment);
            }

            @Override
            public final void onSuccess(OperatorListener.OperatorLoginResult operatorLoginResult) {
                com.alipay.sdk.m.l0.c_2.y();
                com.alipay.sdk.m.u.b_2.y("MobileOperatorLoginPresenter.triggerLogin", "operator login succeed", operatorLoginResult.toString());
                if (MobileOperatorLoginPresenter.this.getView() != null) {

                    MobileOperatorLoginPresenter.this.postToView(new PriorityRestoreTask(MobileOperatorLoginPresenter.this, 3));
                }

                // 按运营商类型选择登录服务
                BaseRequestService<OperatorLoginRequest, User> loginService;
                // "1" selects ChinaMobileLoginService, "0" ChinaTelecomLoginService and "2"
                // ChinaUnicomLoginService; any other value, null included, leaves loginService
                // null and no request is sent.
                if (TextUtils.equals(operatorType, "1")) {
                    loginService = new ChinaMobileLoginService();
                } else if (TextUtils.equals(operatorType, "0")) {
                    loginService = new ChinaTelecomLoginService();
                } else if (TextUtils.equals(operatorType, "2")) {
                    loginService = new ChinaUnicomLoginService();
                } else {
                    loginService = null;
                }
                if (loginService == null) {
                    com.alipay.sdk.m.u.b_2.y("com.meituan.passport.onekeylogin.MobileOperatorLoginPresenter.triggerLoginWithMeituan",
                            "umcService is null", "");
                } else {
                    if (PluginRegistry.getInstance().getOperatorPlugin() != null) {
                        // appId is refreshed here so the request carries the plugin's current
                        // value.
                        MobileOperatorLoginPresenter.this.appId = PluginRegistry.getInstance().getOperatorPlugin().getAppId();
                    }
                    OperatorLoginRequest loginRequest = new OperatorLoginRequest();
                    // Every request field is passed through ParamEncoder.encode, while the raw
                    // operatorType is still used for getOperatorChannel below.
                    loginRequest.phoneToken = ParamEncoder.encode(operatorLoginResult.token);
                    loginRequest.sceneCode = ParamEncoder.encode(operatorLoginResult.authCode);
                    loginRequest.loginExtra = ParamEncoder.encode(operatorLoginResult.extraData);
                    loginRequest.appId = ParamEncoder.encode(MobileOperatorLoginPresenter.this.appId);
                    loginRequest.operatorType = ParamEncoder.encode(operatorType);
                    loginService.setRequest(loginRequest);
                    loginService.setFragment(MobileOperatorLoginPresenter.this.fragment);
                    // The success listener receives the channel name derived from operatorType;
                    // the error handler receives this presenter and the same type.
                    loginService.setSuccessListener(new OneKeyLoginCallback(MobileOperatorLoginPresenter.this.fragment,
                            OperatorLoginManager.getInstance(MobileOperatorLoginPresenter.this.context).getOperatorChannel(operatorType)));
                    loginService.setErrorHandler(new OperatorLoginFailureHandler(MobileOperatorLoginPresenter.this, operatorType));
                    // retry() is the only call that starts the service here, and it comes after
                    // the request, fragment and both listeners are set.
                    loginService.retry();
                }

                // Token success is reported with result 1 even when no login service matched,
                // because this block runs after either branch above.
                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("time", System.currentTimeMillis() - this.startTime);
                paramsMap.put("result", 1);
                paramsMap.put("status", MobileOperatorLoginPresenter.this.context.getResources().getString(R.string.passport_return_success));
                paramsMap.put("operator_type", operatorType);
                Fragment pageFragment = fragmentRef.get();
                if (pageFragment != null) {
                    StatisticsWriter.writeModelViewWithParams(pageFragment, "b_0d3ud55g", "c_lfb1eao8", paramsMap);
                }
            }

            @Override
            public final void onFail(int errorCode, String errorMessage) {
                com.alipay.sdk.m.l0.c_2.y();

                com.alipay.sdk.m.u.b_2.y("MobileOperatorLoginPresenter.triggerLogin", "operator login fail",
                        "code is: " + errorCode + ", msg is: " + errorMessage);
                if (MobileOperatorLoginPresenter.this.getView() != null) {

                    // Type 0 makes OperatorTaskRunnable dismiss the loading indicator on this
                    // presenter's view.
                    MobileOperatorLoginPresenter.this.postToView(new OperatorTaskRunnable(MobileOperatorLoginPresenter.this, 0));
                }

                // 统计错误
                StatisticsWriter.writeModelView2(MobileOperatorLoginPresenter.this.fragment, "b_w6b4hfry", "c_gdkxlx2v");
                // Code 102101, which OperatorLoginCenter.formatErrorMessage renders as "无网络",
                // shows the IO-error toast; every other code goes to notifyLoginFail with the
                // SDK's message.
                if (errorCode == 102101) {
                    if (MobileOperatorLoginPresenter.this.getView() != null) {

                        MobileOperatorLoginPresenter.this.postToView(new ShowIoErrorRunnable(MobileOperatorLoginPresenter.this));
                    }
                } else {
                    notifyLoginFail(MobileOperatorLoginPresenter.this, errorMessage, errorCode);
                }

                Fragment pageFragment = fragmentRef.get();
                if (pageFragment != null) {
                    String chanelName = operatorLoginManager.getOperatorChannel(operatorType);
                    // When recommendation is not allowed, the channel is reported as "-999". The
                    // auth-failure report is skipped in recommend mode, while the login-failure
                    // report is sent in every case.
                    if (!RecommendLoginHelper.getInstance().isRecommendAllowed()) {
                        chanelName = "-999";
                    }
                    if (!RecommendLoginHelper.getInstance().isRecommendMode()) {

                        LoginReporter.getInstance().reportAuthFailure(pageFragment.getActivity(), chanelName, "login");
                    }
                    LoginReporter.getInstance().reportLoginFailure(pageFragment.getActivity(), errorCode, chanelName, "login");
                }

                // Failure reporting by operator uses the same "0", "1" and "2" mapping as
                // onSuccess; any other type reports nothing here.
                if (TextUtils.equals(operatorType, "0")) {
                    com.facebook.react.uimanager.u.t(errorCode, errorMessage);
                } else if (TextUtils.equals(operatorType, "1")) {

                    androidx.core.math.CommonUtils.reportChinaMobileTokenFailure(errorCode, errorMessage);
                } else if (TextUtils.equals(operatorType, "2")) {
                    ErrorCodeChecker.checkErrorCode(errorCode, errorMessage);
                }
                // Mirrors the success statistics, with result 0 and the failure status string.
                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("time", System.currentTimeMillis() - this.startTime);
                paramsMap.put("result", 0);
                paramsMap.put("status", MobileOperatorLoginPresenter.this.context.getResources().getString(R.string.passport_return_fail));
                paramsMap.put("operator_type", operatorType);

                Fragment fragment = this.fragmentRef.get();
                if (fragment != null) {
                    StatisticsWriter.writeModelViewWithParams(fragment, "b_0d3ud55g", "c_lfb1eao8", paramsMap);
                }
            }
        });
    }

    /**
     * OperatorLoginCenter.getPhoneNumber is tried first; a null or empty result falls back to
     * OperatorLoginDialogCenter.
     */
    public final void loadSecurityPhone() {
        this.securityPhone = OperatorLoginCenter.INSTANCE.getPhoneNumber();
        if (TextUtils.isEmpty(this.securityPhone)) {
            this.securityPhone = OperatorLoginDialogCenter.INSTANCE.getSecurityPhone();
        }

        // Copied into a final local so the posted ReportTask carries the number resolved by this
        // call.
        final String phoneNumber = this.securityPhone;
        if (this.getView() != null) {

            this.postToView(new ReportTask(this, phoneNumber, 2));
        }
    }

    /**
     * Hands the number to the view's showWarning; getView() is not checked here, so a view must be
     * attached when this runs.
     */
    public static void showSecurityPhone(MobileOperatorLoginPresenter loginPresenter, String phoneNumber) {

        loginPresenter.getView().showWarning(phoneNumber);
    }

    /**
     * Shows the loading indicator on the attached view.
     */
    public static void showLoginView(MobileOperatorLoginPresenter loginPresenter) {

        loginPresenter.getView().showLoading();
    }

    /**
     * Hides the loading indicator on the attached view.
     */
    public static void resetLoginView(MobileOperatorLoginPresenter loginPresenter) {

        loginPresenter.getView().dismissLoading();
    }
}
