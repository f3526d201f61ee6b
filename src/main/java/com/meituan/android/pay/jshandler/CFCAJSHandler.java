/*
 * Handles a web page's "pay.enterCertificateProcess" bridge call by dispatching on the
 * request_code argument to one of three certificate operations: querying certificate status,
 * downloading a certificate, or producing a signature. exec checks the host and arguments, reports
 * an analytics event, then starts an asynchronous flow. That flow's callback later fills a shared
 * data object, wraps it under "callback_data", and answers the page through jsCallback or
 * jsCallbackError. The signing flow keeps its controller in a field so that onActivityResult can
 * forward request code 27 back to it. getMethodName, getHandlerClass and getSignature describe the
 * handler to the bridge.
 */
package com.meituan.android.pay.jshandler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.m.j.b_2;
import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.desk.component.view.PageTipView;
import com.meituan.android.pay.model.CFCAModel.CertDownloadInfo;
import com.meituan.android.pay.model.CFCAModel.CertStatusInfo;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.process.CertDownloadCallback;
import com.meituan.android.pay.process.CertStatusCallback;
import com.meituan.android.pay.process.SignResultCallback;
import com.meituan.android.pay.process.ntv.around.CertAuthFlow;
import com.meituan.android.pay.process.ntv.around.CfcaFlowController;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;
import com.meituan.android.paycommon.lib.config.MTPayConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CFCAJSHandler extends PayBaseJSHandler implements FinanceJsHandler {

    /**
     * These keys name fields read from the JS arguments or written into the callback data; the
     * three KEY_GET_CERT_STATUS, KEY_DOWNLOAD_CERT and KEY_SIGN_CERT values are the request_code
     * values accepted by exec.
     */
    private static final String KEY_REQUEST_CODE = "request_code";
    private static final String KEY_GET_CERT_STATUS = "getCertificateStatus";
    private static final String KEY_DOWNLOAD_CERT = "downloadCertificate";
    private static final String KEY_SIGN_CERT = "getCertificateSignResult";
    private static final String KEY_REQUEST_DATA = "request_data";
    private static final String KEY_CERT_STATUS = "certificate_status";
    private static final String KEY_CERT_NUM = "certificate_num";
    private static final String KEY_VERIFY_TYPES = "verify_types";
    private static final String KEY_DOWNLOAD_CERT_RESULT = "download_certificate_result";
    private static final String KEY_REAL_NAME_URL = "real_name_auth_url";
    /**
     * Each negative code is sent through jsCallbackError on one failure path, so the page can tell
     * which check failed; -405 is used whenever building the JSON answer throws.
     */
    private static final int ERR_DOWNLOAD_CODE = -404;//下载证书异常
    private static final int JS_ERR_CODE = -405;
    private static final int REQUEST_CODE_ERR_CODE = -406;//requestCode异常
    private static final int ACTIVITY_NULL_ERR_CODE = -407;//activity异常
    private static final int ERR_CERT_STATUS_CODE = -408;//获取证书状态异常
    private static final int ERR_VERIFY_TYPE_NULL_CODE = -409;//verifyType为空
    private static final int ERR_DATA_IS_NULL = -410; //bankInfo为空
    private static final int ACTIVITY_IS_ILLEGAL = -411; //activity不合法
    private static final int ERR_SO_LOAD_FAIL_CODE = -412; //加载HkeSDK so文件异常
    /**
     * Scene tag attached to the analytics events and passed to both the status and download flows.
     */
    private static final String SCENE_WALLET = "wallet_setting";
    /**
     * Replaced with a new flow on each status or download request.
     */
    private CertAuthFlow cfcaWrapper;
    /**
     * Set only when a sign request arrives from a FragmentActivity; onActivityResult reads it.
     */
    private CfcaFlowController cfcaFlowController;

    @Override
    public void exec() {
        // Any missing piece ends the call with -407, not just a missing activity, because the
        // later steps need both the arguments and an activity.
        if (jsBean() == null ||
                jsBean().argsJson == null ||
                jsHost() == null ||
                jsHost().getActivity() == null) {
            jsCallbackError(ACTIVITY_NULL_ERR_CODE, "activity为null");
            return;
        }

        final JSONObject response = new JSONObject();
        final Activity activity = jsHost().getActivity();
        JSONObject args = jsBean().argsJson;
        // optString yields an empty string for a missing key, so an absent request_code reaches
        // the default branch and gets -406 rather than failing in the switch.
        String strRequestCode = args.optString(KEY_REQUEST_CODE);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("scene",SCENE_WALLET);
        // This event is reported before the request code is checked, so invalid requests produce
        // it too.
        AnalyseReporter.reportEvent("b_pay_00ognwvy_sc", dataMap, NetworkUtils.getPageName(activity));
        // One data object per exec call, shared by whichever callback of the chosen branch fires;
        // that callback puts its fields into it and then wraps it in response.
        final JSONObject data = new JSONObject();
        switch (strRequestCode) {
            case KEY_GET_CERT_STATUS://获取证书状态
                // The flow is built before the library check below; when the check fails, exec
                // returns without starting it.
                cfcaWrapper = new CertAuthFlow(activity);
                //判断是否成功加载libhke.so
                if (!MTPayConfig.isHkeSoAvailable()) {
                    // Returning here sends only the -412 error and skips the status request
                    // entirely.
                    jsCallbackError(ERR_SO_LOAD_FAIL_CODE, "libhke.so文件加载异常");
                    return;
                }
                /* 获取证书状态 */
                cfcaWrapper.runAuthFlow(new CertStatusCallback() {
                    @Override
                    public void onCertStatus(CertStatusInfo result) {
                        try {
                            // Status mapping: "0" needs a non-empty certificate number, "1" needs
                            // nothing else, and "2" needs a non-empty real-name URL. Anything else
                            // answers -408, including a null result or "0" with an empty number.
                            // Example: status "2" with a URL present yields callback_data
                            // {certificate_status:"2", real_name_auth_url:url}.
                            if (result != null && TextUtils.equals(result.getStatus(), "0") && !TextUtils.isEmpty(result.getCertNum())) {
                                data.put(KEY_CERT_STATUS, "0");
                                data.put(KEY_CERT_NUM, result.getCertNum());
                                response.put("callback_data", data);
                                jsCallback(response);
                            } else if (result != null && TextUtils.equals(result.getStatus(), "1")) {
                                data.put(KEY_CERT_STATUS, "1");
                                response.put("callback_data", data);
                                jsCallback(response);
                            } else if (result != null && TextUtils.equals(result.getStatus(), "2") && !TextUtils.isEmpty(result.getRealNameAuthUrl())) {
                                data.put(KEY_CERT_STATUS, "2");
                                data.put(KEY_REAL_NAME_URL, result.getRealNameAuthUrl());
                                response.put("callback_data", data);
                                jsCallback(response);
                            } else {
                                jsCallbackError(ERR_CERT_STATUS_CODE, "获取证书状态异常");
                            }
                        } catch (JSONException e) {
                            b_2.m0("CFCAJSHandler_KEY_GET_CERT_STATUS_getCertificattionStatus_getCFCAInfo",e.getMessage());
                            jsCallbackError(JS_ERR_CODE, "js解析异常");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        jsCallbackError(ERR_CERT_STATUS_CODE, "获取证书状态异常");
                    }
                },SCENE_WALLET);
                break;
            case KEY_DOWNLOAD_CERT://下载证书
                cfcaWrapper = new CertAuthFlow(activity);
                //判断是否成功加载libhke.so
                if (!MTPayConfig.isHkeSoAvailable()) {
                    jsCallbackError(ERR_SO_LOAD_FAIL_CODE, "libhke.so文件加载异常");
                    return;
                }
                /* 获取request_data */
                JSONObject requestData = args.optJSONObject(KEY_REQUEST_DATA);
                // verify_types must be a non-empty string inside a request_data object. A missing
                // object or an empty value skips the download and takes the else branch.
                if (requestData != null && !TextUtils.isEmpty(requestData.optString(KEY_VERIFY_TYPES))) {
                    cfcaWrapper.startAuth(new CertDownloadCallback() {
                        @Override
                        public void onSuccess(CertDownloadInfo result) {
                            try {
                                // Only the flow's download result is forwarded; this handler does
                                // not inspect its value.
                                data.put(KEY_DOWNLOAD_CERT_RESULT, result.getDownloadResult());
                                response.put("callback_data", data);
                                jsCallback(response);
                            } catch (JSONException e) {
                                b_2.m0("CFCAJSHandler_KEY_DOWNLOAD_CERT_getCertificationDownloadInfo_getDownloadInfo",e.getMessage());
                                jsCallbackError(JS_ERR_CODE, "js解析异常");
                            }

                        }

                        @Override
                        public void onFailure() {
                            jsCallbackError(ERR_DOWNLOAD_CODE, "数字证书下载异常");
                        }
                    }, requestData.optString(KEY_VERIFY_TYPES),SCENE_WALLET);

                } else {
                    // The failure is reported to analytics with action "fail" before the page
                    // receives -409.
                    Map<String, Object> downMap = new HashMap<>();
                    downMap.put("scene",SCENE_WALLET);
                    downMap.put("action","fail");
                    downMap.put("fail_message","数字证书下载异常verifyType异常");
                    AnalyseReporter.reportEvent("b_pay_uzgcgqq7_sc", downMap, NetworkUtils.getPageName(activity));
                    jsCallbackError(ERR_VERIFY_TYPE_NULL_CODE, "数字证书下载异常verifyType异常");
                }
                break;
            case KEY_SIGN_CERT://获取签名
                // request_data is read as a string and parsed before the activity check, so
                // parsing runs even when the request is then rejected. A null parse result is
                // answered with -410 below.
                BankInfo bankInfo = GsonUtils2.getGsonWithAdapter().fromJson(args.optString(KEY_REQUEST_DATA), BankInfo.class);
                // CfcaFlowController needs a FragmentActivity. Other hosts are rejected with -411,
                // and the field keeps whatever controller an earlier request left.
                if (activity instanceof FragmentActivity) {
                    cfcaFlowController = new CfcaFlowController((FragmentActivity) activity);
                } else {
                    jsCallbackError(ACTIVITY_IS_ILLEGAL, "activity不合法");
                    return;
                }
                if (bankInfo != null) {
                    // Both outcomes dismiss the controller's progress display first and only then
                    // answer the page.
                    cfcaFlowController.startInstallWithCallback(activity, bankInfo, new SignResultCallback() {
                        @Override
                        public void onSuccess(PageTipView view) {
                            cfcaFlowController.dismissProgress(activity);
                            try {
                                // Success reports status "1". The view's second text is sent as
                                // the client signature info and its first text as the server's
                                // original text.
                                data.put("sign_certificate_status", "1");
                                data.put("client_trans_sig_info", view.getSecondText());
                                data.put("server_sig_origin_text", view.getFirstText());
                                response.put("callback_data", data);
                                jsCallback(response);
                            } catch (JSONException e) {
                                b_2.m0("CFCAJSHandler_KEY_SIGN_CERT_getCFCASignInfo_getCFCASignInfo",e.getMessage());
                                jsCallbackError(JS_ERR_CODE, "js解析异常");
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            cfcaFlowController.dismissProgress(activity);
                            try {
                                // A signing failure is not sent as an error: the page gets a
                                // normal callback with status "0". If building that JSON throws,
                                // the page receives no answer at all.
                                data.put("sign_certificate_status", "0");
                                response.put("callback_data", data);
                                jsCallback(response);
                            } catch (JSONException e) {
                                b_2.m0("CFCAJSHandler_KEY_SIGN_CERT_getCFCASignInfo_onError",throwable.getMessage());
                            }
                        }
                    });
                } else {
                    jsCallbackError(ERR_DATA_IS_NULL, "bankInfo为空");
                }
                break;
            default:
                // Any request_code other than the three accepted values ends here with -406.
                jsCallbackError(REQUEST_CODE_ERR_CODE, "requestCode异常");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 27 is forwarded, to the controller created by the most recent sign
        // request.
        if(requestCode == 27){
            cfcaFlowController.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public String getMethodName() {
        // The bridge method name under which page calls are routed to this handler.
        return "pay.enterCertificateProcess";
    }

    @Override
    public Class<?> getHandlerClass() {
        // Returns the runtime class, so a subclass reports itself rather than this class.
        return getClass();
    }

    @Override
    public String getSignature() {
        // Fixed string returned to the bridge as this handler's signature; this class never reads
        // or checks it.
        return "jlFu3aP4HSKiZPQUlUbRmbB2a1fGQoUry5YQIo1AMeNX9XCSP7pkfQ3SYI9+xK95TG5EB+AWPR6pWKsx42UVrA==";
    }
}
