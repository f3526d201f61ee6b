/*
 * Serves a web-page JS call that either runs a face-recognition login or closes the page so the
 * caller returns to account login, depending on the loginType argument. For face login, exec reads
 * the shared ticket from OtherLoginState and requests a face-login application. A successful reply
 * starts a YodaConfirm face check, whose result feeds the final face-login request, and success
 * there hands the user to loginSuccess. Verification callbacks can reroute a step: the apply step
 * re-requests itself with the verification token, and the login step with code 101157 switches to
 * LoginVerifyHandler. Results reach JS through jsCallback on success or through baseCallbackError,
 * which also clears the login tag.
 */
package com.meituan.passport.otherlogintype;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.YodaUIConfig;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.BabelLogger;
import com.meituan.passport.handler.LoginVerifyHandler;
import com.meituan.passport.interfaces.PassportVerifyCallback;
import com.meituan.passport.network.NetworkCallBuilder;
import com.meituan.passport.pojo.SceneInfo;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BaseLoginRequest;
import com.meituan.passport.pojo.request.BaseRequestParams;
import com.meituan.passport.pojo.response.FaceLoginApplyResult;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.LoginUtils2;
import com.meituan.passport.utils.PassportApi;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.YodaSafeHornUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.android.knb.bean.KNBJsErrorInfo;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * JS 桥：根据 loginType 发起人脸登录，或返回其他登录方式。
 */
public class OtherTypeLoginJsHandler extends BaseJsHandler {
    /**
     * Receives the result of LoginVerifyHandler after a 101157 verification: success runs the
     * normal login finish, and only ApiException failures are forwarded to JS as errors.
     */
    private ICallbackBase<User> ticketLoginCallback = new ICallbackBase<User>() {
        @Override public void onSuccess(final User val) {
            loginSuccess(val);
        }


        @Override public void onFailed(Throwable thrown) {
            if (thrown instanceof ApiException) {
                callbackError((ApiException) thrown);
            }
        }
    };

    /**
     * Extra key in the result intent that tells the opening screen what to do next; the two values
     * below are the contents this class sets for it.
     */
    public static final String KEY_NEXT_FOR_WHAT = "next_for_what";
    public static final String VALUE_SHOULD_CLOSE_LOGIN_ACTIVITY = "should_close_login_activity"; // 应该关闭登录页面
    public static final String VALUE_SHOULD_POP_BACK_DYNA_ACC_FRAGMENT = "should_pop_back_dynamic_account_fragment";// 应该回到账号登录页

    /**
     * Held weakly so the handler does not keep a finished activity alive; it is set in exec, and
     * getActivity returns null before exec or once the activity is collected, which makes each
     * later step return early.
     */
    public WeakReference<FragmentActivity> activityWeakRef;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10001 the login activity closes with RESULT_OK and the close-login
        // value, and the shared ticket is cleared so a later flow does not reuse it.
        if (requestCode == 10001) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(KEY_NEXT_FOR_WHAT, VALUE_SHOULD_CLOSE_LOGIN_ACTIVITY);
            activity.setResult(Activity.RESULT_OK, intent);
            OtherLoginState.getInstance().clearTicket();
            activity.finish();
        }
    }

    @Override
    public void exec() {
        // The host must supply a FragmentActivity and a context; otherwise JS gets error -999 and
        // nothing else runs.
        if (jsHost() == null || !(jsHost().getActivity() instanceof FragmentActivity) || jsHost().getContext() == null) {
            baseCallbackError(-999, "context is null");
            com.alipay.sdk.m.u.b_2.y("OtherTypeLoginJsHandler.exec", "context is null", "");
            return;
        }
        FragmentActivity activity = (FragmentActivity) jsHost().getActivity();
        activityWeakRef = new WeakReference<>(activity);

        // A missing loginType becomes an empty string and falls to the error branch with code -2.
        String loginType = jsBean().argsJson.optString("loginType", "");
        //人脸识别登录
        if (TextUtils.equals(loginType, "face")) {
            LoginReporter.getInstance().setLoginTag("无法接收验证码流程");

            LoginReporter.getInstance().reportPageEntry(activity, true, "人脸登录");
            LoginReporter.getInstance().reportLoginStart(activity, "face_login", "login");
            SceneInfo sceneInfo = new SceneInfo("face_login", "login");
            // Starts the apply step with the shared ticket and empty extra and from values;
            // verification callbacks below may call it again with other values.
            faceLoginApply(OtherLoginState.getInstance().getTicket(), "", "", sceneInfo);
        } else if (TextUtils.equals(loginType, "loginOther")) {
            // Returns to the caller with the pop-back value instead of running a login.
            Intent intent = new Intent();
            intent.putExtra(KEY_NEXT_FOR_WHAT, VALUE_SHOULD_POP_BACK_DYNA_ACC_FRAGMENT);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            baseCallbackError(-2, "login types must be wrong");
            com.alipay.sdk.m.u.b_2.y("meituan.otherLoginType", "loginType 参数错误：" + loginType, "");
        }
    }

    public FragmentActivity getActivity() {
        if (activityWeakRef == null) {
            return null;
        }
        return activityWeakRef.get();
    }

    /**
     * Requests a face-login application; the callback decides whether to start the face check,
     * re-run with a verification token, or report an error to JS.
     */
    private void faceLoginApply(String ticket, String extra, String from, SceneInfo sceneInfo) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        BaseRequestParams request = new BaseLoginRequest();
        Call<FaceLoginApplyResult> call = PassportApi.getApiService().faceLoginApply(
                request.buildMap(), ticket, extra, from, PassportApi.getDefaultParam());
        NetworkCallBuilder<FaceLoginApplyResult> builder = NetworkCallBuilder.create();
        builder.setCall(call);
        builder.setFragmentManager(activity.getSupportFragmentManager());
        builder.setCallback(new PassportVerifyCallback<FaceLoginApplyResult>(activity, sceneInfo) {

            @Override
            public void handleError(Call<FaceLoginApplyResult> call, @NonNull ApiException ex) {
                // Only captcha-cancel codes are reported as a login result here; every error still
                // goes on to the base handling.
                if (CustomerServiceUtils.isCaptchaCancelCode(ex.code)) {
                    LoginReporter.getInstance().reportLoginResult(activity, ex.code, "face_login", "login");
                }
                super.handleError(call, ex);
            }

            @Override
            public void onVerifyFailed(@NonNull ApiException ex) {
                callbackError(ex);
                ToastUtils2.showToast(null, activity, ex.getMessage());
                com.alipay.sdk.m.j.b_2.u(ex);
            }

            @Override
            public void onVerifySuccess(Response<FaceLoginApplyResult> response) {
                // A reply counts as success only if it is non-null, successful and has a body;
                // anything else becomes an empty-response error for JS.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    FaceLoginApplyResult result = response.body();
                    doWithFaceLoginApplyResult(result, sceneInfo);
                    com.alipay.sdk.m.j.b_2.v();
                } else {
                    ApiException apiException = CustomerServiceUtils.emptyResponseException();
                    com.alipay.sdk.m.j.b_2.u(apiException);
                    callbackError(apiException);
                }
            }

            @Override
            public void onVerifyCancel(@NonNull ApiException ex) {
                ApiException e = CustomerServiceUtils.toCancelException(ex);
                callbackError(e);
            }

            @Override
            public void onYodaResult(@NonNull ApiException ex, String requestCode, String responseCode, String verifyToken) {
                // Re-runs the apply step after verification, with the verify token as the ticket
                // and the request and response codes in the extra and from slots.
                faceLoginApply(verifyToken, requestCode, responseCode, sceneInfo);
            }

            @Override
            public void onYodaError(com.meituan.android.yoda.retrofit.Error error) {
                // A null error is reported as code -999 with message unKnow_exception.
                int code = error != null ? error.code : -999;
                String message = error != null ? error.message : "unKnow_exception";
                baseCallbackError(code, message);
            }

        });
        builder.execute();
    }

    /**
     * Starts the face check: the apply result's requestCode is the key passed to startConfirm, and
     * its ticket is kept for the later face-login request.
     */
    private void doWithFaceLoginApplyResult(FaceLoginApplyResult result, SceneInfo sceneInfo) {
        final FragmentActivity activity = getActivity();
        if (activity == null){
            return;
        }
        String unikey = result.requestCode;
        LoginReporter.getInstance().reportFaceVerify(activity,2);

        //处理人脸识别
        JSONObject object = new JSONObject();
        // Asks the verification UI to skip its face guide; if the JSON put fails, the extras stay
        // empty.
        try {
            object.put("ignoreFaceGuide", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        YodaUIConfig uiConfig = YodaUIConfig.create();
        uiConfig.setExtras(object);
        uiConfig.setTitle(activity.getResources().getString(R.string.passport_confirm_title));
        int style = YodaSafeHornUtils.getYodaStyle(activity, 2);
        // A style of -1 means no style was found, so the default look is kept.
        if (style != -1) {
            uiConfig.setStyleRes(style);
        }
        YodaResponseListener listener = new YodaResponseListener() {
            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                // Defaults used when the error object is null: code -999 with a failure message.
                int errorCode = -999;
                String message = "人脸验证失败";
                if (error != null) {
                    errorCode = error.code;
                    message = error.message;
                }
                LoginReporter.getInstance().reportFaceVerify(activity,errorCode);
                // 人脸验证失败
                com.meituan.passport.exception.monitor.OtherLoginMonitor.reportFaceVerifyFailure(errorCode, message, "face_verification_failed");
                baseCallbackError(errorCode, message);
                BabelLogger.recordText("人脸验证失败" + errorCode);
            }

            @Override
            public void onCancel(String requestCode) {
                com.meituan.passport.exception.monitor.OtherLoginMonitor.reportFaceVerifyFailure(0, "人脸验证取消", "face_verification_cancel");
                // Cancellation reaches JS as code 0.
                baseCallbackError(0, "人脸验证取消");
                BabelLogger.recordText("人脸验证取消");
            }


            @Override
            public void onYodaResponse(String requestCode, String responseCode) {
                LoginReporter.getInstance().reportFaceVerify(activity,1);
                // An empty responseCode is only reported as a failure; the login request below is
                // still sent with it.
                if (!TextUtils.isEmpty(responseCode)) {
                    // 上报验证成功
                    com.meituan.passport.exception.monitor.OtherLoginMonitor.reportFaceVerifySuccess();
                } else {
                    // 人脸验证返回空responseCode
                    com.meituan.passport.exception.monitor.OtherLoginMonitor.reportFaceVerifyFailure(-999, "人脸验证无responseCode", "face_verification_no_response_code");
                }
                faceLogin(result.ticket, requestCode, responseCode, sceneInfo);
            }
        };
        // Exceptions from getting or starting the confirmation are caught and dropped.
        try {
            final YodaConfirm yodaConfirm = YodaConfirm.getInstance(activity, listener);
            yodaConfirm.registerBusinessUIConfig(uiConfig);
            yodaConfirm.startConfirm(unikey);
        } catch (Exception ex) {
            // 忽略异常
        }
    }

    /**
     * Sends the final face-login request with the ticket from the apply result and the codes from
     * the face check; success leads to loginSuccess.
     */
    private void faceLogin(String ticket, String requestCode, String responseCode, SceneInfo sceneInfo) {
        final FragmentActivity activity = getActivity();
        if (activity == null){
            return;
        }
        BaseRequestParams request = new BaseLoginRequest();
        Call<User> call = PassportApi.getApiService().faceLogin(
                request.buildMap(), ticket, requestCode, responseCode, PassportApi.getDefaultParam());
        NetworkCallBuilder<User> builder = NetworkCallBuilder.create();
        builder.setCall(call);
        builder.setFragmentManager(activity.getSupportFragmentManager());
        builder.setCallback(new PassportVerifyCallback<User>(activity, sceneInfo) {

            @Override
            public void handleError(Call<User> call, @NonNull ApiException ex) {
                int code = ex.code;
                LoginReporter.getInstance().reportLoginResult(activity, code, "face_login", "login");
                // The finish event gets type 1 for code 101157 and the code itself otherwise, so
                // 101157 gives 1 and 500 gives 500.
                int errType = code == 101157 ? 1 : code;
                LoginReporter.getInstance().reportLoginFinish(activity, "face_login", "login", errType);
                super.handleError(call, ex);
            }

            @Override
            public void onVerifyFailed(@NonNull ApiException ex) {
                callbackError(ex);
                ToastUtils2.showToast(null, activity, ex.getMessage());
                com.alipay.sdk.m.l.a_2.y(ex);
            }

            @Override
            public void onVerifySuccess(Response<User> response) {
                // Success is reported as result 1; a missing or failed body is reported as -999
                // and sent to JS as an empty-response error.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    LoginReporter.getInstance().reportLoginResult(activity, 1, "face_login", "login");
                    LoginReporter.getInstance().reportLoginFinish(activity, "face_login", "login", 1);
                    com.alipay.sdk.m.l.a_2.z();

                    User result = response.body();
                    loginSuccess(result);
                } else {
                    LoginReporter.getInstance().reportLoginResult(activity, -999, "face_login", "login");
                    LoginReporter.getInstance().reportLoginFinish(activity, "face_login", "login", -999);
                    ApiException apiException = CustomerServiceUtils.emptyResponseException();
                    com.alipay.sdk.m.l.a_2.y(apiException);
                    callbackError(apiException);
                }
            }

            @Override
            public void onVerifyCancel(@NonNull ApiException ex) {
                ApiException e = CustomerServiceUtils.toCancelException(ex);
                callbackError(e);
            }

            @Override
            public void onYodaResult(@NonNull ApiException ex, String requestCode, String responseCode, String verifyToken) {
                int errorCode = ex.code;
                // Only code 101157 continues through LoginVerifyHandler, whose result comes back
                // through ticketLoginCallback; other codes take no action here.
                if (errorCode == 101157) {
                    new LoginVerifyHandler(getActivity(), ticketLoginCallback).verifyLogin(verifyToken, requestCode, responseCode);
                }
            }

            @Override
            public void onYodaError(com.meituan.android.yoda.retrofit.Error error) {
                int code = error != null ? error.code : -999;
                String message = error != null ? error.message : "unKnow_exception";
                baseCallbackError(code, message);
            }

        });
        builder.execute();
    }

    /**
     * Finishes the login: clears the tag, hands the user to LoginUtils, replies to JS, and then
     * closes the activity with the ticket and close key.
     */
    private void loginSuccess(@NonNull User user) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        LoginReporter.getInstance().setLoginTag(null);
        LoginUtils2.handleLoginSuccess(user, activity, 800, 800, false);

        final HashMap<String, String> resultMap = new HashMap<>();
        resultMap.put("ticket", user.ticket);
        resultMap.put("closekey", "loginSuccess");
        jsCallback();
        Utils.finishWithResult(activity, resultMap);
    }

    private void callbackError(@NonNull ApiException ex) {
        baseCallbackError(ex.code, ex.getMessage());
    }

    /**
     * Common error path: clears the login tag that exec sets for face login and sends the code and
     * message to JS.
     */
    private void baseCallbackError(int code, String msg) {
        LoginReporter.getInstance().setLoginTag(null);
        jsCallbackError(new KNBJsErrorInfo(code, msg));
    }

    @Override
    public String getSignature() {
        return "SdbPPNg/sTubrRJEBv2Xq17JBcrI2kWtg/xJ5Wqw9i5p+ppXRSCLWOYvP4DQB8VdM50z0SYNZWqibF2+LU1tpw==";
    }
}
