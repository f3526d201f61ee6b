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

/**
 * Sends cancel codes into a Yoda verification flow and every other error to onVerifyFailed;
 * responses go to onVerifySuccess.
 */
public abstract class PassportVerifyCallback<T> extends PassportBaseCallback<T> {
    /**
     * Held weakly so a pending request does not keep the activity alive.
     */
    public WeakReference<FragmentActivity> activityRef;
    public String action;
    public String loginType;

    public abstract void onVerifyCancel(@NonNull ApiException apiException);

    public abstract void onVerifyFailed(@NonNull ApiException apiException);

    public abstract void onVerifySuccess(Response<T> response);

    public abstract void onYodaError(Error error);

    public abstract void onYodaResult(@NonNull ApiException apiException, String str, String str2, String str3);

    public PassportVerifyCallback(FragmentActivity fragmentActivity, SceneInfo sceneInfo) {
        this.activityRef = new WeakReference<>(fragmentActivity);
        this.loginType = sceneInfo.loginType;
        this.action = sceneInfo.action;
    }

    public final FragmentActivity getActivity() {
        WeakReference<FragmentActivity> weakReference = this.activityRef;
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    /**
     * With z true the action is reported along with the login type; otherwise only the login type.
     */
    public final void updateLoginState(FragmentActivity fragmentActivity, boolean z, int i) {
        if (z) {
            LoginReporter.getInstance().reportLoginWithAction(fragmentActivity, this.loginType, this.action, i);
        } else {
            LoginReporter.getInstance().reportLogin(fragmentActivity, this.loginType, i);
        }
    }

    /**
     * z picks the first-verify reporter and tag prefix, else the second. Example: str2 "cancel"
     * becomes "first_yoda_verify_cancel" or "second_yoda_verify_cancel".
     */
    public static void reportYodaVerify(PassportVerifyCallback passportVerifyCallback, boolean z, int i, String str, String str2) {
        if (z) {
            PageRenderUtils.reportYodaVerifyFailure(i, str, passportVerifyCallback.loginType, true, "first_yoda_verify_" + str2);
            return;
        }
        DevToolsUtils.reportYodaVerifyFailure(i, str, passportVerifyCallback.loginType, true, "second_yoda_verify_" + str2);
    }

    @Override
    public void handleError(final Call<T> call, @NonNull final ApiException apiException) {
        // Only cancel codes start verification; if the activity is gone the error is dropped and
        // no subclass callback runs.
        if (CustomerServiceUtils.isVerificationCancelCode(apiException.code)) {
            WeakReference<FragmentActivity> weakReference = this.activityRef;
            final FragmentActivity activity = (weakReference == null) ? null : weakReference.get();
            if (activity == null) {
                return;
            }
            final String str;
            final String str2;
            YodaUIConfig yodaUIConfig = null;
            // Code 101157 carries userTicket plus a nested param and gets a custom confirm UI;
            // other cancel codes carry ticket and requestCode directly.
            if (apiException.code == 101157) {
                // The request code is carried as a query string inside the "param" value
                HashMap<String, String> parseDataMap2 = Utils.parseDataMap(apiException.data, "userTicket", "param");
                str = parseDataMap2.get("userTicket");
                // The leading "?" lets Uri read the value as a query, so param "requestCode=abc"
                // yields "abc".
                Uri parse = Uri.parse("?" + parseDataMap2.get("param"));
                str2 = parse.getQueryParameter("requestCode");
                yodaUIConfig = YodaUIConfig.create();
                yodaUIConfig.setTitle(activity.getResources().getString(R.string.passport_confirm_title));
                yodaUIConfig.setSubTitle(activity.getResources().getString(R.string.passport_confirm_toast));
                int yodaStyle = YodaSafeHornUtils.getYodaStyle(activity, 2);
                // On -1 no style is set on the config.
                if (yodaStyle != -1) {
                    yodaUIConfig.setStyleRes(yodaStyle);
                }
            } else {
                HashMap<String, String> parseDataMap = Utils.parseDataMap(apiException.data, "ticket", "requestCode");
                str = parseDataMap.get("ticket");
                str2 = parseDataMap.get("requestCode");
            }
            // A new plugin is registered every time this path runs.
            PluginManager.getInstance().registerPlugin(new YodaNetEnvConfig(this));
            final boolean isMachineVerifyCancelled = CustomerServiceUtils.isCaptchaCancelCode(apiException.code);
            // The cancel code is reported before verification starts; the listener reports the
            // outcome again.
            updateLoginState(activity, isMachineVerifyCancelled, apiException.code);
            YodaResponseListener yodaResponseListener = new YodaResponseListener() {
                @Override
                public void onCancel(String str3) {
                    b_2.y("PassportVerifyCallback.onFail", "YodaVerificationHandler onCancel", "");
                    PassportVerifyCallback.this.onVerifyCancel(apiException);
                    PassportVerifyCallback.reportYodaVerify(PassportVerifyCallback.this, isMachineVerifyCancelled, 0, "取消验证", "cancel");
                }

                @Override
                public void onError(String str3, Error error) {
                    // A null Error is logged, stored and reported as -999.
                    b_2.y("PassportVerifyCallback.onFail", "YodaVerificationHandler onError code = " + (error != null ? Integer.valueOf(error.code) : "-999"), "onError msg = " + (error != null ? error.message : "-999"));
                    PassportVerifyCallback.this.onYodaError(error);
                    PassportVerifyCallback.this.updateLoginState(activity, isMachineVerifyCancelled, error != null ? error.code : -999);
                    PassportVerifyCallback.reportYodaVerify(PassportVerifyCallback.this, isMachineVerifyCancelled, error != null ? error.code : -999, "验证失败", "failed");
                }

                @Override
                public void onYodaResponse(String str3, String str4) {
                    // onYodaResult runs first even when the response code is empty; only a
                    // non-empty one is reported as success, otherwise it is reported as a failure
                    // with code 1.
                    PassportVerifyCallback.this.onYodaResult(apiException, str3, str4, str);
                    PassportVerifyCallback.this.updateLoginState(activity, isMachineVerifyCancelled, 1);
                    if (!TextUtils.isEmpty(str4)) {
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
            // If starting verification throws, the exception is swallowed and no subclass callback
            // runs.
            try {
                YodaConfirm yodaConfirm = YodaConfirm.getInstance(activity, yodaResponseListener);
                if (yodaUIConfig != null) {
                    yodaConfirm.registerBusinessUIConfig(yodaUIConfig);
                }
                yodaConfirm.startConfirm(str2);
                return;
            } catch (Exception unused) {
                return;
            }
        }
        // Special cancel codes are only logged here; they still end in onVerifyFailed.
        if (CustomerServiceUtils.isSpecialApiException(apiException)) {
            b_2.y("PassportVerifyCallback.onFail", "isRickControlDenied", "");
        }
        onVerifyFailed(apiException);
    }

    /**
     * Everything delivered here goes to onVerifySuccess; errors arrive through onFailure.
     */
    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        onVerifySuccess(response);
    }
}
