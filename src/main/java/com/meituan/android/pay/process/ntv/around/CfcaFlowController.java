/*
 * Runs a digital-certificate check before a cashier payment is submitted. startInstall, or
 * startInstallWithCallback, records the submit and agreement URLs, shows progress and asks
 * CertAuthFlow for the certificate status. The status callbacks then either sign at once, open a
 * download or agreement page, or report an error. Page results return through handleActivityResult
 * with request codes 25 and 27. A successful signature reaches startSignedPay, which sends the
 * signed payment request with this object as its RequestCallback. Errors go through
 * showInstallError or finishWithError, whose branch depends on hasSubmitUrl, hasPayCallback and
 * payCallback. A single progress dialog is shared by all steps.
 */
package com.meituan.android.pay.process.ntv.around;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.analyse.PayAnalyseUtils;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.pay.desk.component.view.PageTipView;
import com.meituan.android.pay.hellodialog.CfcaDownloadDialog;
import com.meituan.android.pay.model.CFCAModel.CertStatusInfo;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.process.BankInfoProcessor;
import com.meituan.android.pay.process.SignResultCallback;
import com.meituan.android.pay.retrofit.PayRequestService;
import com.meituan.android.pay.utils.CfcaRequestUtils;
import com.meituan.android.pay.utils.PayExceptionHandler;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.dialog.progressdialog.PayProgressDialog;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;
import com.meituan.msc.modules.devtools.DevToolsUtils;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CfcaFlowController implements RequestCallback {
    @Override // com.meituan.android.paybase.retrofit.RequestCallback
    public final void onRequestSucc(int requestCode, Object data) {
        // currentUrl is filled only in startSignedPay, and that is also where requests with this
        // callback are created, so success logging uses the same URL as the start log.
        if (!TextUtils.isEmpty(this.currentUrl)) {
            String url = this.currentUrl;
            HashMap params = new HashMap();
            // The checked string is a non-empty literal, so cfca_flag=1 is always added.
            if (!TextUtils.isEmpty("cfca_flag")) {
                params.put("cfca_flag", "1");
            }
            PayAnalyseUtils.logRequestSuccess(url, params, NetworkUtils.getUniqueId(this.activity));
        }
        // Responses to request code 26 are cast to BankInfo, and any other type throws
        // ClassCastException here. The BankInfo is then handed to BankInfoProcessor for the same
        // activity.
        BankInfo bankInfo = (BankInfo) data;
        com.alipay.sdk.m.u.b_2.v(this.activity, bankInfo);
        BankInfoProcessor.process(this.activity, bankInfo);
    }

    @Override // com.meituan.android.paybase.retrofit.RequestCallback
    public final void onRequestException(int i, Exception exc) {
        // Failures go to PayExceptionHandler with the same third argument, 3, that showInstallError
        // passes.
        PayExceptionHandler.handleException(this.activity, exc, 3);
    }

    @Override // com.meituan.android.paybase.retrofit.RequestCallback
    public final void onRequestFinal(int i) {
        // This pairs with onRequestStart, so the progress shown at the start of the request is
        // closed on both success and failure.
        dismissProgress(this.activity);
    }

    @Override // com.meituan.android.paybase.retrofit.RequestCallback
    public final void onRequestStart(int i) {
        showProgress(this.activity);
    }

    /**
     * This is reached from status "0" in both verify callbacks. Progress stays open here; the
     * sign-result callback closes it. Without a caller callback, PayResultCallback carries the
     * result into startSignedPay.
     */
    public static void dispatchSignResult(CfcaFlowController cfcaFlowController, CertStatusInfo certStatusInfo) {
        SignResultCallback signResultCallback = cfcaFlowController.payCallback;
        if (signResultCallback != null) {
            cfcaFlowController.helper.startSign(certStatusInfo, signResultCallback);
        } else {
            cfcaFlowController.helper.startSign(certStatusInfo, new PayResultCallback(cfcaFlowController));
        }
    }

    public static void showInstallFailDialog(CfcaFlowController cfcaFlowController, Activity activity) {
        // The dialog is shown only while the activity is alive, so no window is attached to an
        // activity that is going away.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            AnalyseReporter.logModelView("c_PJmoK", "b_pay_sqehhm2v_mv", "安装失败弹窗", null, NetworkUtils.getUniqueId(activity));
            BasePayDialog.Builder cfcaDownloadDialogBuilder = new CfcaDownloadDialog.CfcaDownloadDialogBuilder(activity);
            cfcaDownloadDialogBuilder.setTitle(activity.getString(R.string.mpay__cfca_download_fail_dialog_title));
            cfcaDownloadDialogBuilder.setMessage(activity.getString(R.string.mpay__cfca_default_error));
            cfcaDownloadDialogBuilder.setPrimaryButton(activity.getString(R.string.mpay__cfca_download_fail_dialog_button_text), new OtherPayDialogListener(cfcaFlowController, activity));
            cfcaDownloadDialogBuilder.build().show();
        }
    }

    /**
     * This needs two things: a client signature in the page tip's second text, and the submit URL
     * that startInstall stored under current_url. If either is empty, it calls showInstallError
     * and no request is sent. For example, a page tip with an empty second text goes straight to
     * the last line.
     */
    public static void startSignedPay(CfcaFlowController cfcaFlowController, PageTipView pageTipView) {
        if (!TextUtils.isEmpty(pageTipView.getSecondText())) {
            // This reads whatever is stored under current_url. startInstall writes that key only
            // when the BankInfo has a non-empty submit URL.
            cfcaFlowController.currentUrl = PaymentPreferences.getString(cfcaFlowController.activity, "current_url");
            if (!TextUtils.isEmpty(cfcaFlowController.currentUrl)) {
                HashMap<String, String> signParams = new HashMap<>();
                signParams.put("client_trans_sig_info", pageTipView.getSecondText());
                signParams.put("server_sig_origin_text", pageTipView.getFirstText());
                // The no-password mode sends a hello-pay request. Every other mode sends an MT pay
                // request with the special pay params and the serialized extra params. Both prefer
                // getNbSource and fall back to the stored nb_source string.
                if (TextUtils.equals(CfcaRequestUtils.getCfcaParamsValue(cfcaFlowController.activity, "key_mode_cfca"), "mode_cfca_no_password")) {
                    String c = !TextUtils.isEmpty(PaymentPreferences.getNbSource(cfcaFlowController.activity)) ? PaymentPreferences.getNbSource(cfcaFlowController.activity) : PaymentPreferences.getString(cfcaFlowController.activity, "nb_source");
                    // Request code 26 uses this controller as its callback, so onRequestStart and
                    // onRequestFinal show and close progress, and onRequestSucc handles the
                    // BankInfo.
                    PayRetrofitExceptionHandler.getInstance().create(PayRequestService.class, cfcaFlowController, 26).startHelloPayRequest(cfcaFlowController.currentUrl, CfcaRequestUtils.getParams(cfcaFlowController.activity, "cfca_common_params"), signParams, DevToolsUtils.getHelloPayExtra(cfcaFlowController.activity), c, MTPayConfig.getProvider().getFingerprint());
                } else {
                    // The special params are merged after the two signature keys. Because putAll
                    // overwrites, a special param with the same key would replace the signature
                    // value.
                    if (CfcaRequestUtils.getParams(cfcaFlowController.activity, "cfca_special_pay_params") != null) {
                        signParams.putAll(CfcaRequestUtils.getParams(cfcaFlowController.activity, "cfca_special_pay_params"));
                    }
                    PayRetrofitExceptionHandler.getInstance().create(PayRequestService.class, cfcaFlowController, 26).startMTPayRequest(cfcaFlowController.currentUrl, CfcaRequestUtils.getParams(cfcaFlowController.activity, "cfca_common_params"), signParams, DevToolsUtils.getMTPayExtra(), CfcaRequestUtils.getParams(cfcaFlowController.activity, "cfca_extra_params") == null ? null : GsonUtils2.getGsonWithAdapter().toJson(CfcaRequestUtils.getParams(cfcaFlowController.activity, "cfca_extra_params")), !TextUtils.isEmpty(PaymentPreferences.getNbSource(cfcaFlowController.activity)) ? PaymentPreferences.getNbSource(cfcaFlowController.activity) : PaymentPreferences.getString(cfcaFlowController.activity, "nb_source"), MTPayConfig.getProvider().getFingerprint());
                }
                String url = cfcaFlowController.currentUrl;
                HashMap<String, Object> logParams = new HashMap<>();
                // This is a non-empty literal, so cfca_flag=1 is always logged.
                if (!TextUtils.isEmpty("cfca_flag")) {
                    logParams.put("cfca_flag", "1");
                }
                PayAnalyseUtils.logRequestStart(url, logParams, NetworkUtils.getUniqueId(cfcaFlowController.activity));
                return;
            }
            // A signature was present, but no submit URL was stored.
            cfcaFlowController.showInstallError(cfcaFlowController.activity);
            return;
        }
        cfcaFlowController.showInstallError(cfcaFlowController.activity);
    }

    /**
     * Returns code -11051 with level 2 and extra {"refresh_page":true}. The level-1 exception with
     * empty extra is returned only if building the JSON throws.
     */
    public final PayException buildSignPayException(Activity activity) {
        PayException payException = new PayException(-11051, activity.getString(R.string.mpay__cfca_default_error), 1, "", "");
        try {
            JSONObject extra = new JSONObject();
            extra.put("refresh_page", true);
            return new PayException(-11051, activity.getString(R.string.mpay__cfca_default_error), 2, "", extra.toString());
        } catch (JSONException e) {
            com.alipay.sdk.m.j.b_2.m0("CFCAFlowController_buildSignPayException", e.getMessage());
            return payException;
        }
    }

    /**
     * Clears everything a run leaves behind so the same controller can start again. activity and
     * helper are kept. Unlike dismissProgress, this dismisses the dialog without checking whether
     * the activity is finishing.
     */
    public final void reset() {
        this.helper.clear();
        PayProgressDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.progressDialog = null;
        }
        this.payCallback = null;
        this.certAgreementUrl = "";
        this.hasPayCallback = false;
        this.hasSubmitUrl = false;
        CfcaRequestUtils.resetPassThroughParams(this.activity);
    }

    /**
     * certAgreementUrl is overwritten only with a non-empty value, and hasSubmitUrl is only ever
     * set to true here. Without a reset, values from an earlier run carry over into this one.
     */
    public final void startInstall(Activity activity, BankInfo bankInfo) {
        if (!(bankInfo == null || bankInfo.getCfcaPopupInfo() == null || TextUtils.isEmpty(bankInfo.getCfcaPopupInfo().getCertAgreementUrl()))) {
            this.certAgreementUrl = bankInfo.getCfcaPopupInfo().getCertAgreementUrl();
        }
        if (!(bankInfo == null || TextUtils.isEmpty(bankInfo.getSubmitUrl()))) {
            this.hasSubmitUrl = true;
            // The submit URL is passed to startSignedPay through preferences rather than a field.
            PaymentPreferences.putString(activity, "current_url", bankInfo.getSubmitUrl());
        }
        showProgress(activity);
        this.helper.runAuthFlow(new CfcaVerifyCallback(this, activity, bankInfo), "cashier_pay");
    }

    public final void startInstallWithCallback(Activity activity, BankInfo bankInfo, SignResultCallback signResultCallback) {
        // The callback is stored before startInstall, so the status callbacks already see it when
        // they pick where the sign result goes.
        this.payCallback = signResultCallback;
        this.hasPayCallback = true;
        startInstall(activity, bankInfo);
    }

    /**
     * A submit URL takes priority: with hasSubmitUrl true, the activity finishes with the refresh
     * exception even if payCallback is set. With no usable callback, it finishes with -11050
     * download error. Only otherwise does payCallback.onError receive the error.
     */
    public final void finishWithError(Activity activity) {
        if (this.hasSubmitUrl) {
            PayActivity.finishWithException(activity, buildSignPayException(activity));
        } else if (!this.hasPayCallback || this.payCallback == null) {
            PayActivity.finishWithException(activity, new PayException(-11050, activity.getString(R.string.mpay__cfca_download_error), 1, "", ""));
        } else {
            this.payCallback.onError(buildSignPayException(activity));
        }
    }

    /**
     * Follows the same priority as finishWithError, but reports through PayExceptionHandler instead of
     * finishing. It does nothing once the activity is finishing or destroyed.
     */
    public final void showInstallError(Activity activity) {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            HashMap<String, Object> params = new HashMap<>();
            String displayName = activity.getString(R.string.mpay__cfca_default_error);
            // The key is a non-empty literal, so display_name is added whenever the string
            // resource is non-null.
            if (!TextUtils.isEmpty("display_name") && displayName != null) {
                params.put("display_name", displayName);
            }
            AnalyseReporter.logModelView("c_PJmoK", "b_pay_jwv5nxf5_mv", "数字证书验证安装失败提示", params, NetworkUtils.getUniqueId(activity));
            if (this.hasSubmitUrl) {
                PayExceptionHandler.handleException(activity, buildSignPayException(activity), 3);
            } else if (!this.hasPayCallback || this.payCallback == null) {
                // This branch reports code -11051, while the matching branch in finishWithError
                // uses -11050.
                PayExceptionHandler.handleException(activity, new PayException(-11051, activity.getString(R.string.mpay__cfca_default_error), 1, "", ""), 3);
            } else {
                this.payCallback.onError(buildSignPayException(activity));
            }
        }
    }

    public final void dismissProgress(Activity activity) {
        Dialog dialog;
        // While the activity is finishing, nothing happens and progressDialog keeps its reference.
        // The field is cleared only when a showing dialog is dismissed.
        if (!activity.isFinishing() && (dialog = this.progressDialog) != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    // Request code 25 comes back from the download url page, 27 from the cert agreement page.
    public final void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 25 expects resultCode 200, not RESULT_OK, and a JSON resultData with status
        // "success". If status is missing, getString throws JSONException, which also ends in
        // showInstallError.
        if (requestCode == 25) {
            if (resultCode == 200) {
                String resultData = intent.getStringExtra("resultData");
                try {
                    if (TextUtils.equals("success", new JSONObject(resultData).getString("status"))) {
                        FragmentActivity fragmentActivity = this.activity;
                        showProgress(fragmentActivity);
                        // Status is checked again after download, this time with
                        // CfcaSignVerifyCallback, which has no guide dialogs.
                        this.helper.runAuthFlow(new CfcaSignVerifyCallback(this, fragmentActivity), "cashier_pay");
                    } else {
                        showInstallError(this.activity);
                    }
                } catch (JSONException unused) {
                    showInstallError(this.activity);
                }
            } else {
                showInstallError(this.activity);
            }
        } else if (requestCode == 27) {
            // Code 27 expects RESULT_OK (-1), a status of "success" and a non-empty verify_types.
            // For example, {"status":"success"} with no verify_types is treated as an error.
            if (resultCode == -1) {
                String resultData = intent.getStringExtra("resultData");
                try {
                    JSONObject result = new JSONObject(resultData);
                    if (!TextUtils.equals("success", result.getString("status")) || TextUtils.isEmpty(result.optString("verify_types"))) {
                        showInstallError(this.activity);
                    } else {
                        String verifyTypes = result.optString("verify_types");
                        showProgress(this.activity);
                        // The verify_types string is passed as given, and CertInstallListener
                        // handles the install outcome.
                        this.helper.startAuth(new CertInstallListener(this), verifyTypes, "cashier_pay");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showInstallError(this.activity);
                }
            } else {
                showInstallError(this.activity);
            }
        }
    }

    public final void showProgress(Activity activity) {
        if (!activity.isFinishing()) {
            Dialog dialog = this.progressDialog;
            // If a dialog is already showing it is reused, so repeated calls do not stack
            // spinners. A hidden dialog is replaced by a new one.
            if (dialog == null || !dialog.isShowing()) {
                // TextUtils.isEmpty("") is true, so the default progress text resource is always
                // used.
                this.progressDialog = new PayProgressDialog(activity, R.drawable.paybase__mtwallet_logo, TextUtils.isEmpty("") ? activity.getString(R.string.paybase__progress_dialog_text_1) : "");
                this.progressDialog.setCanceledOnTouchOutside(false);
                // Back can cancel the spinner, but touches outside cannot.
                this.progressDialog.setCancelable(true);
                this.progressDialog.show();
            }
        }
    }
    /**
     * The caller's sign callback. When it is null, PayResultCallback or PayResultListener routes
     * the result into startSignedPay instead.
     */
    public SignResultCallback payCallback;
    /**
     * Opened for result 27 when the status is "1". If it is empty, that path ends in
     * showInstallError.
     */
    public String certAgreementUrl;
    public FragmentActivity activity;
    /**
     * The submit URL read back from preferences in startSignedPay, used for both the request and
     * its logs.
     */
    public String currentUrl;
    /**
     * This must be true and payCallback non-null for errors to go to the caller's callback.
     */
    public boolean hasPayCallback;
    /**
     * When true, errors always use the refresh-page exception, whatever the callback state.
     */
    public boolean hasSubmitUrl;
    /**
     * Holds the auth state that reset clears through clear().
     */
    public CertAuthFlow helper;
    public PayProgressDialog progressDialog;

    public CfcaFlowController(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
        this.helper = new CertAuthFlow(fragmentActivity);
        // The error is reported during construction, before startInstallWithCallback or
        // startInstall can set any state. Both flags are false at that point, so showInstallError
        // takes the -11051 handler branch.
        if (!MTPayConfig.isHkeSoAvailable()) {
            dismissProgress(fragmentActivity);
            showInstallError(fragmentActivity);
        }
    }
}
