/*
 * Shows an identity-authorization guide page, hands the result of an external auth app back to a
 * verification request, and reports the outcome. Once the view exists it binds the guide views,
 * may tint the image, shows loading and requests page info. The result comes back through
 * onActivityResulted: a success code with ID-card auth data is sent to verify, and any other
 * result shows a toast and may open an install guide. The VerifyCallback methods end the loading
 * state and show success or error toasts, and onAttach requires the host context to be a
 * FragmentCallback.
 */
package com.meituan.android.yoda.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.meituan.android.yoda.bean.CustomHint;
import com.meituan.android.yoda.config.ui.UIConfig;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.callbacks.FragmentCallback;
import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.monitor.report.YodaReporter;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.BaseImageView;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

public class AuthVerifyFragment extends YodaBaseFragment implements VerifyCallback {

    /**
     * Assigned in onAttach from the host context, so it is null until the fragment is attached.
     */
    public FragmentCallback callback;
    public TextView titleView;
    public TextView contentView;
    public BaseImageView imageView;
    public BaseButton verifyButton;
    public String moduleCode = "0001";
    public String verifyTypeCode = "00000001";

    public String tag = "AuthVerifyFragment";

    /**
     * A null hint changes nothing, and empty hint strings leave the current text. Before
     * onViewCreated the text views are null, so only the page title is applied.
     */
    public static void showCustomHint(AuthVerifyFragment fragment, CustomHint hint) {
        if (hint != null) {
            fragment.setPageTitle(hint.pageTitle);
            if (fragment.titleView != null && !TextUtils.isEmpty(hint.operationHint)) {
                fragment.titleView.setText(hint.operationHint);
            }
            if (fragment.contentView != null && !TextUtils.isEmpty(hint.infoHint)) {
                fragment.contentView.setText(hint.infoHint);
            }
        }
    }

    /**
     * Maps the result codes that the auth app returns in the result intent to user-facing
     * messages.
     */
    public enum AuthResult {
        SUCCESS("C0000000", "成功"), PARAMETER_ERROR("C0401001", "参数格式异常"),
        UNAUTHORIZED_OR_MISMATCH("C0402001", "机构应用未授权或不匹配"), DATA_PROCESSING_ERROR("C0405001", "数据处理异常"),
        APP_NOT_INSTALLED("C0412002", "APP 尚未安装"), SYSTEM_ERROR("S0400001", "系统异常"), USER_CANCELLED("C0412003", "用户已取消"),
        USER_NOT_LOGGED_IN("C0412004", "用户未登录"), USER_NOT_REGISTERED("C0412005", "用户未注册"),
        CERTIFICATE_NOT_ISSUED("C0412006", "网络身份认证凭证未申领"), CERTIFICATE_NOT_AUTHORIZED("C0412007", "网络身份认证凭证未授权"),
        NETWORK_ERROR("C0412008", "网络异常");

        private final String code;
        private final String message;

        AuthResult(String code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * Scans the constants in declaration order and compares codes exactly. A null or
         * unrecognized code returns null, because no constant's code equals it. For example,
         * "C0412002" returns the APP_NOT_INSTALLED message.
         */
        public static String getMessageByCode(String code) {
            for (AuthResult param : values()) {
                if (param.code.equals(code)) {
                    return param.message;
                }
            }
            return null;
        }

        public final String getCode() {
            return this.code;
        }
    }

    /**
     * Like the other completion callbacks below, this hides the loading indicator shown by
     * showLoading.
     */
    @Override
    public final void onVerifyDone(String token, int code, @Nullable Bundle data) {
        hideLoading();
    }

    @Override
    public final boolean isFinishOnCancel() {
        return false;
    }

    @Override
    public final void onVerifyFinished(String token) {
        hideLoading();
    }

    @Override
    public final void onVerifyError(String token, int reason) {
        hideLoading();
    }

    @Override
    public final void onVerifySucceeded(String token, String request) {
        hideLoading();
        System.currentTimeMillis();
        Thread.currentThread().getName();
        // Shows the success string resource as a toast in the current activity.
        com.meituan.android.yoda.util.Utils.showToastRes(getActivity(),
                R.string.yoda_verify_success_string);
    }

    @Override
    public final void onVerifyFailed(String token, Error error) {
        hideLoading();
        // The raw error message is shown only when handleError returns false, meaning it did not
        // deal with the error itself.
        if (!handleError(token, error, true)) {
            com.meituan.android.yoda.util.Utils.showToast(getActivity(), error.message);
        }
    }

    @Override
    public final void onUserVisibleChanged(boolean isVisibleToUser) {

    }

    @Override
    public final void onPageShown() {

    }

    @Override
    public final String getSceneCode() {
        return "c_techportal_2y669ty2";
    }

    @Override
    public final int getBizType() {
        return 0;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public final void onActivityResulted(int requestCode, int resultCode, Intent data) {

        YodaLogger.log(tag, "onActivityResulted resultCode " + resultCode + ", requestCode: " + requestCode);
        // A result with no intent data is ignored entirely: no toast is shown and no report is
        // sent.
        if (data != null) {
            // only the lower 16 bits carry the request code of the auth app launch
            if ((requestCode & 0xFFFF) == 208) {
                // These are the extra keys read from the auth app's result. The ID-card data key
                // is also reused as the key in the verify parameters.
                String resultCodeKey = "resultCode";
                String resultDescKey = "resultDesc";
                String idCardAuthKey = "idCardAuthData";
                String certPwdKey = "certPwdData";
                String signDataKey = "extrasData";
                String code = data.getStringExtra(resultCodeKey);
                String resultDesc = data.getStringExtra(resultDescKey);
                String idCardAuthData = data.getStringExtra(idCardAuthKey);
                data.getStringExtra(certPwdKey);
                data.getStringExtra(signDataKey);
                AuthResult success = AuthResult.SUCCESS;

                YodaLogger.log(tag, "onActivityResulted Intent code: " + code + ", resultDesc:" + resultDesc
                        + ", idCardAuthData present:" + !TextUtils.isEmpty(idCardAuthData));

                // Both conditions are needed to proceed. A success code whose idCardAuthData is
                // empty falls to the else branch, so the user sees the success message as a toast
                // and the 723 failure event is reported.
                if (code != null && success.getCode().equals(code) && !TextUtils.isEmpty(idCardAuthData)) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put(idCardAuthKey, idCardAuthData);
                    // Loading is shown before the verify request so the page stays busy until a
                    // verify callback hides it.
                    showLoading();
                    verify(param, verifyListener);
                    // Event 722 marks a result that reached verification, and 723 in the else
                    // branch marks every other result.
                    YodaReporter.report(
                            "yoda_third_auth_callback",
                            722,
                            0L,
                            reportData);
                } else {
                    // With a null code there is no toast and no install guide, but the 723 event
                    // is still reported.
                    if (code != null) {
                        String message = AuthResult.getMessageByCode(code);
                        // An unrecognized code gets the generic fallback text. A known code
                        // shows the message from AuthResult, whatever resultDesc holds.
                        if (message == null) {
                            resultDesc = "授权失败，请稍后再试";
                        } else {
                            resultDesc = message;
                        }
                        if (getActivity() != null) {
                            com.meituan.android.yoda.util.Utils.showToast(getActivity(), resultDesc);
                        }
                    }
                    AuthResult appNotInstalled = AuthResult.APP_NOT_INSTALLED;
                    // For the not-installed code the user first sees its toast, then the install
                    // guide opens.
                    if (code != null && appNotInstalled.getCode().equals(code)) {
                        openInstallGuide();
                    }
                    YodaReporter.report(
                            "yoda_third_auth_callback",
                            723,
                            0L,
                            reportData);
                }
            }
        }
    }


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement FragmentCallback. Registering
        // with the host lets it reach this fragment.
        callback = (FragmentCallback) context;
        callback.attach(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The launch event is reported each time the view is created, including when it is
        // recreated.
        reportPageEvent(
                "yoda_auth_verify_page_launch",
                null);
        return inflater.inflate(R.layout.yoda_auth_fragment_layout, container, false);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        YodaLogger.log(tag, "initView");
        titleView = view.findViewById(R.id.yoda_auth_guide_title);
        contentView = view.findViewById(R.id.yoda_auth_guide_content);
        imageView = view.findViewById(R.id.yoda_auth_guide_img);
        verifyButton = view.findViewById(R.id.btn_auth_verify);
        setupButton(verifyButton);

        // A parsed color of -1 is treated as "no color", and the image then stays untinted.
        if (UIConfig.getInstance().isTintEnabled()) {
            int color = Utils
                    .parseColor(UIConfig.getInstance().getTintColor(), 1);
            if (color != -1) {
                imageView.setColorFilter(color);
            }
        }


        // Page info is requested with loading shown, and the result goes to an AuthVerifyCallback
        // that holds this fragment.
        showLoading();
        loadPageInfo(null, new AuthVerifyCallback(this));
    }


    /**
     * Opens the install guide page with a VIEW intent. If no activity can handle it, the
     * ActivityNotFoundException is caught and a short toast asks the user to copy the download
     * link into a browser by hand.
     */
    public final void openInstallGuide() {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://cdnrefresh.ctdidcii.cn/w1/WHClient_H5/Install/InstallGuide.html"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "无法打开浏览器，请手动复制下载链接到浏览器中进行下载", Toast.LENGTH_SHORT).show();
        }
    }

}
