/*
 * Runs the network-identity login for one client. execute() needs a live activity and a non-empty
 * app name, app id and org id from PassportConfig. It builds one params map and an Rx chain: get a
 * request code (recovered from an error body by RequestCodeErrorHandler), confirm it through
 * YodaConfirm, then exchange the AuthCodes for the User result via AccessTokenFunc. A
 * LoadingDialog2 receives the chain, a resume-handler chain and an error handler, and is started.
 * clientId and fromPage go to every helper.
 */
package com.meituan.passport.cyberidentity.service;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.bean.TimerFinishCallback;
import com.meituan.android.cashier.business.CashierCallbackAdapter;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.handler.ChainHandler;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.BindPhoneHandler;
import com.meituan.passport.handler.resume.LoginErrorResumeHandler;
import com.meituan.passport.handler.resume.ResumeAccountHandler;
import com.meituan.passport.handler.resume.ResumeChinaUnicomHandler;
import com.meituan.passport.handler.resume.YodaResumeHandler;
import com.meituan.passport.handler.resume.recommend.BindNewPhoneResumeHandler;
import com.meituan.passport.handler.resume.recommend.ErrorReportResumeHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonResumeHandler;
import com.meituan.passport.handler.resume.recommend.NotBindPhoneErrorResumeHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.TicketRequest;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.utils.CombineLatestUtils;
import com.meituan.passport.utils.PassportApi;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public final class CyberIdentityLoginService extends BaseRequestService<TicketRequest<String>, User> {

    public CyberIdentityLoginService(String clientId, String fromPage) {
        this.clientId = clientId;
        this.fromPage = fromPage;
    }

    @Override
    public final void execute() {
        FragmentActivity activity = getActivity();
        // Returns silently when there is no activity; no request, dialog or report is made.
        if (activity == null) {
            return;
        }

        String appName = PassportConfig.getCyberIdentityAppName();
        String appId = PassportConfig.getCyberIdentityAppId();
        String orgId = PassportConfig.getCyberIdentityOrgId();

        // Any empty value aborts before a request is made; the logged text includes all three
        // values so the missing one is visible.
        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(orgId)) {
            com.alipay.sdk.m.u.b_2.y("CyberIdentityLoginService.start", "网证登录配置不完整", "appName=" + appName + ", appId=" + appId + ", orgId=" + orgId);
            return;
        }

        final Map<String, Object> params = new HashMap<>();
        // Request fields are copied first, so the config values and thirdType put below overwrite
        // any same-named keys from the request.
        Map<String, Object> requestParams = request.buildMap();
        if (requestParams != null) {
            params.putAll(requestParams);
        }
        params.put("appName", appName);
        params.put("appId", appId);
        params.put("orgId", orgId);
        params.put("thirdType", "unified_network_identity");

        // requestCode -> Yoda confirmation -> access token
        Observable obs = CombineLatestUtils.combineLatestFlatMap(new TimerFinishCallback(params, 8))
                .onErrorResumeNext(new RequestCodeErrorHandler(this))
                .flatMap(new ConfirmOnRequestCode(this))
                .flatMap(new AccessTokenFunc(this, params));

        // This adapter and AccessTokenFunc share the same params map, so the accessTokensJson
        // entry added later lands in the map this adapter was given.
        CashierCallbackAdapter callback = new CashierCallbackAdapter(params, 5);

        // Handlers are appended in order and only the head is passed to the dialog below, so every
        // handler must be appended before getHead() is called.
        ChainHandler.ChainBuilder<BaseResumeHandler> loginHandler = ChainHandler.ChainBuilder.create();
        loginHandler.append(new YodaResumeHandler<>(activity, callback, clientId, "login"));
        loginHandler.append(new ResumeAccountHandler<User>(activity, getSuccessListener(), getResultListener(), fromPage, clientId, "action"));
        loginHandler.append(new LoginErrorResumeHandler(activity, "", 700, fromPage, clientId, "login"));
        loginHandler.append(new ResumeChinaUnicomHandler<User>(activity, getSuccessListener(), getResultListener(), clientId, "login"));
        loginHandler.append(new BindPhoneHandler(activity, clientId, fromPage));
        loginHandler.append(new BindNewPhoneResumeHandler<User>(activity, getFragment(), clientId));

        loginHandler.append(new LoginCommonResumeHandler<User>(activity));
        loginHandler.append(new ErrorReportResumeHandler<User>(activity));
        loginHandler.append(new NotBindPhoneErrorResumeHandler<>(activity, 700, getSuccessListener()));

        BaseResumeHandler<User> resumeHandler = loginHandler.getHead();

        LoadingDialog2<User> loadingDialog = LoadingDialog2.create();
        loadingDialog.setResumeHandler(resumeHandler);
        // The error handler gets the same 700 value that LoginErrorResumeHandler and
        // NotBindPhoneErrorResumeHandler receive.
        loadingDialog.setErrorHandler(this.activityErrorHandlerWithMessage(activity, 700, clientId));
        loadingDialog.setFragmentManager(activity.getSupportFragmentManager());
        // The observable, handlers and listener must all be set before start(), which is the last
        // call.
        loadingDialog.setObservable(obs);
        loadingDialog.setSuccessListener(getSuccessListener());
        loadingDialog.start();
    }

    /**
     * Requests a request code directly from PassportApi with the given params and app identifiers.
     */
    public static Observable fetchRequestCode(Map params, String appName, String appId) {
        return PassportApi.getInstance().getRequestCode(params, appName, appId);
    }

    public static Observable verifyFirst(Map params, String requestCode, String thirdExtInfo) {
        // Wraps FirstVerifyFunc in combineLatestFlatMap, so firstVerify runs with the two combined
        // strings plus this request code and extra info.
        return CombineLatestUtils.combineLatestFlatMap(new FirstVerifyFunc(params, requestCode, thirdExtInfo));
    }

    public static Observable fetchAccessToken(Map params, String authRequestCode, String authResponseCode) {
        // Passes the fixed unified_network_identity type, true, and both auth codes; every other
        // argument is null.
        return PassportApi.getInstance().accessTokenOauth(params, "unified_network_identity", null, null, true, null, null, authRequestCode, authResponseCode, null, null);
    }

    public final String clientId;
    public final String fromPage;
}
