/*
 * Turns failed passport calls that carry a verification-cancel code into an interactive Yoda
 * confirmation and sends every other failure to onVerifyFailed; successful responses go to
 * onVerifySuccess. handleError reads a ticket and request code from the exception data, registers
 * a YodaNetEnvConfig bound to this callback, reports login state, then starts YodaConfirm with a
 * listener. Each outcome of that listener (cancel, error or response) calls one abstract hook and
 * reports the result. The activity is held weakly, and the login type and action captured at
 * construction feed all reporting.
 */
package com.meituan.passport.interfaces;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.m.u.b_2;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.YodaUIConfig;
import com.meituan.android.yoda.plugins.PluginManager;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.msc.modules.devtools.DevToolsUtils;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.SceneInfo;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.YodaSafeHornUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class PassportVerifyCallback<T> extends PassportBaseCallback<T> {
    /**
     * Held weakly so a pending callback does not keep the activity alive; once it is cleared,
     * verification is skipped.
     */
    public WeakReference<FragmentActivity> activityRef;
    public String action;
    public String loginType;

    public abstract void onVerifyCancel(@NonNull ApiException apiException);

    public abstract void onVerifyFailed(@NonNull ApiException apiException);

    public abstract void onVerifySuccess(Response<T> response);

    public abstract void onYodaError(Error error);

    public abstract void onYodaResult(@NonNull ApiException apiException, String requestCode, String responseCode, String verifyToken);

    /**
     * sceneInfo must be non-null; its loginType and action are copied once here and used for all
     * later reporting.
     */
    public PassportVerifyCallback(FragmentActivity fragmentActivity, SceneInfo sceneInfo) {
        this.activityRef = new WeakReference<>(fragmentActivity);
        this.loginType = sceneInfo.loginType;
        this.action = sceneInfo.action;
    }

    /**
     * Returns null when the reference is null or the activity has been collected.
     */
    public final FragmentActivity getActivity() {
        WeakReference<FragmentActivity> weakReference = this.activityRef;
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    /**
     * With reportAction true the action is reported along with the login type; otherwise only
     * the login type.
     */
    public final void updateLoginState(FragmentActivity fragmentActivity, boolean reportAction, int code) {
        if (reportAction) {
            LoginReporter.getInstance().reportLoginWithAction(fragmentActivity, this.loginType, this.action, code);
        } else {
            LoginReporter.getInstance().reportLogin(fragmentActivity, this.loginType, code);
        }
    }

    /**
     * firstVerify picks the first-verify reporter and tag prefix, else the second. Example:
     * bizKeySuffix "cancel" becomes "first_yoda_verify_cancel" or "second_yoda_verify_cancel".
     */
    public static void reportYodaVerify(PassportVerifyCallback passportVerifyCallback, boolean firstVerify, int code, String errorMsg, String bizKeySuffix) {
        if (firstVerify) {
            PageRenderUtils.reportYodaVerifyFailure(code, errorMsg, passportVerifyCallback.loginType, true, "first_yoda_verify_" + bizKeySuffix);
            return;
        }
        DevToolsUtils.reportYodaVerifyFailure(code, errorMsg, passportVerifyCallback.loginType, true, "second_yoda_verify_" + bizKeySuffix);
    }

    @Override
    public void handleError(final Call<T> call, @NonNull final ApiException apiException) {
        // Only verification-cancel codes start an interactive confirmation; every other code skips
        // to the end and reaches onVerifyFailed.
        if (CustomerServiceUtils.isVerificationCancelCode(apiException.code)) {
            WeakReference<FragmentActivity> weakReference = this.activityRef;
            final FragmentActivity activity = (weakReference == null) ? null : weakReference.get();
            // Without an activity no confirmation can be shown, and no hook is called.
            if (activity == null) {
                return;
            }
            final String ticket;
            final String confirmRequestCode;
            YodaUIConfig yodaUIConfig = null;
            // Code 101157 carries its data in another shape and also gets a custom confirm title,
            // subtitle and optional style.
            if (apiException.code == 101157) {
                // The request code is carried as a query string inside the "param" value
                HashMap<String, String> userTicketData = Utils.parseDataMap(apiException.data, "userTicket", "param");
                ticket = userTicketData.get("userTicket");
                // Prefixing "?" makes the value parse as a query. Example: param
                // "requestCode=abc&x=1" yields the request code "abc".
                Uri paramUri = Uri.parse("?" + userTicketData.get("param"));
                confirmRequestCode = paramUri.getQueryParameter("requestCode");
                yodaUIConfig = YodaUIConfig.create();
                yodaUIConfig.setTitle(activity.getResources().getString(R.string.passport_confirm_title));
                yodaUIConfig.setSubTitle(activity.getResources().getString(R.string.passport_confirm_toast));
                // -1 means no style was found, so Yoda's default style is kept.
                int yodaStyle = YodaSafeHornUtils.getYodaStyle(activity, 2);
                if (yodaStyle != -1) {
                    yodaUIConfig.setStyleRes(yodaStyle);
                }
            } else {
                HashMap<String, String> ticketData = Utils.parseDataMap(apiException.data, "ticket", "requestCode");
                ticket = ticketData.get("ticket");
                confirmRequestCode = ticketData.get("requestCode");
            }
            // The net-environment plugin is registered before the confirmation starts, tied to
            // this callback.
            PluginManager.getInstance().registerPlugin(new YodaNetEnvConfig(this));
            // This flag decides two things for the rest of the flow: whether login reports include
            // the action, and whether Yoda results go to the first-verify or the second-verify
            // reporters.
            final boolean isMachineVerifyCancelled = CustomerServiceUtils.isCaptchaCancelCode(apiException.code);
            updateLoginState(activity, isMachineVerifyCancelled, apiException.code);
            YodaResponseListener yodaResponseListener = new YodaResponseListener() {
                @Override
                public void onCancel(String requestCode) {
                    b_2.y("PassportVerifyCallback.onFail", "YodaVerificationHandler onCancel", "");
                    PassportVerifyCallback.this.onVerifyCancel(apiException);
                    PassportVerifyCallback.reportYodaVerify(PassportVerifyCallback.this, isMachineVerifyCancelled, 0, "取消验证", "cancel");
                }

                @Override
                public void onError(String requestCode, Error error) {
                    // A null error is recorded and reported with code -999, while onYodaError
                    // still receives the null.
                    b_2.y("PassportVerifyCallback.onFail", "YodaVerificationHandler onError code = " + (error != null ? Integer.valueOf(error.code) : "-999"), "onError msg = " + (error != null ? error.message : "-999"));
                    PassportVerifyCallback.this.onYodaError(error);
                    PassportVerifyCallback.this.updateLoginState(activity, isMachineVerifyCancelled, error != null ? error.code : -999);
                    PassportVerifyCallback.reportYodaVerify(PassportVerifyCallback.this, isMachineVerifyCancelled, error != null ? error.code : -999, "验证失败", "failed");
                }

                @Override
                public void onYodaResponse(String requestCode, String responseCode) {
                    // The ticket read above is handed over as the verify token, and login state is
                    // reported with 1 before the response code is checked.
                    PassportVerifyCallback.this.onYodaResult(apiException, requestCode, responseCode, ticket);
                    PassportVerifyCallback.this.updateLoginState(activity, isMachineVerifyCancelled, 1);
                    // A non-empty response code counts as success; an empty or null one is
                    // reported as a failure with code 1.
                    if (!TextUtils.isEmpty(responseCode)) {
                        if (isMachineVerifyCancelled) {
                            PageRenderUtils.reportYodaVerifySuccess(PassportVerifyCallback.this.loginType, true);
                            return;
                        } else {
                            DevToolsUtils.reportYodaVerifySuccess(PassportVerifyCallback.this.loginType, true);
                            return;
                        }
                    }
                    PassportVerifyCallback.reportYodaVerify(PassportVerifyCallback.this, isMachineVerifyCancelled, 1, "没有responseCode", "no_response_code");
                }
            };
            // Any exception from getting or starting YodaConfirm ends handling here, and no hook
            // runs in that case.
            try {
                YodaConfirm yodaConfirm = YodaConfirm.getInstance(activity, yodaResponseListener);
                if (yodaUIConfig != null) {
                    yodaConfirm.registerBusinessUIConfig(yodaUIConfig);
                }
                yodaConfirm.startConfirm(confirmRequestCode);
                return;
            } catch (Exception unused) {
                return;
            }
        }
        // Special exceptions only get an extra b_2.y call; like every other non-cancel code, they
        // still reach onVerifyFailed.
        if (CustomerServiceUtils.isSpecialApiException(apiException)) {
            b_2.y("PassportVerifyCallback.onFail", "isRickControlDenied", "");
        }
        onVerifyFailed(apiException);
    }

    /**
     * Every response, whatever its status or body, goes straight to onVerifySuccess without
     * inspection here.
     */
    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        onVerifySuccess(response);
    }
}
