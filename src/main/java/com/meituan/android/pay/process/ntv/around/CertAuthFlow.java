/*
 * Drives certificate work on top of the HKE client and payment requests. runAuthFlow chains a
 * real-name query, an HKE random request, a server identity-info signature and local
 * authentication, in that order, then reports a CertStatusInfo to a CertStatusCallback. startAuth
 * plugs a CertDownloadStep into that chain to download the certificate. startSign and
 * startCashierAuth use the status to sign transaction info. Network steps share one
 * RequestCallback kept in requestCallback; each request replaces it and it routes responses by
 * request code into the current Rx subscriber.
 */
package com.meituan.android.pay.process.ntv.around;

import android.app.Activity;
import android.text.TextUtils;

import cn.com.cfca.sdk.hke.HKEApi;
import cn.com.cfca.sdk.hke.HKEException;
import cn.com.cfca.sdk.hke.data.AuthenticateInfo;

import com.meituan.android.cfca.CFCAHkeClient;
import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.neohybrid.neo.ResumeAction;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.pay.desk.component.view.PageTipView;
import com.meituan.android.pay.model.CFCAModel.CertDownloadInfo;
import com.meituan.android.pay.model.CFCAModel.CertStatusInfo;
import com.meituan.android.pay.model.CFCAModel.IdentifySignatureResult;
import com.meituan.android.pay.model.CFCAModel.RealNameInfo;
import com.meituan.android.pay.model.CFCAModel.ServerSignatureResult;
import com.meituan.android.pay.process.CertDownloadCallback;
import com.meituan.android.pay.process.CertStatusCallback;
import com.meituan.android.pay.process.SignResultCallback;
import com.meituan.android.pay.retrofit.PayRequestService;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;

import java.util.HashMap;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public final class CertAuthFlow {

    /**
     * Passed to MTPayConfig.init and used for device info in every analytics report.
     */
    public Activity activity;
    /**
     * Client for the random, authenticate, download and sign calls; every stage reads it through
     * this field.
     */
    public CFCAHkeClient cfcaSdk;
    /**
     * Callback of the most recent request; each request overwrites it, so only the latest
     * request's responses reach a subscriber.
     */
    public RequestCallback requestCallback;
    public String traceId;
    public String payToken;

    public CertAuthFlow(Activity activity) {
        //loadSo
        MTPayConfig.loadDynSo("hke");

        MTPayConfig.init(activity);
        traceId = CombineDiscountUtils.getTransId();
        // Read once at construction; startAuth uses the payToken argument it is given, not this
        // field.
        payToken = PaymentPreferences.getString(activity, "pay_token");
        //SDK hke
        cfcaSdk = new CFCAHkeClient(HKEApi.getInstance());
        this.activity = activity;
    }

    /**
     * Bridges callback-style payment requests into Rx. The owner sets subscriber before issuing
     * the request, and each handled success code emits one value and then completes. signModel and
     * tip are optional targets that responses update.
     */
    public static final class RequestCallback implements com.meituan.android.paybase.retrofit.RequestCallback {

        public CertStatusInfo signModel;
        public PageTipView tip;
        public Subscriber subscriber;

        public RequestCallback(CertStatusInfo signModel, PageTipView tip) {
            this.signModel = signModel;
            this.tip = tip;
        }

        @Override
        public final void onRequestSucc(int requestCode, Object data) {
            // Codes 21, 22 and 24 carry real-name, identity-signature and server-signature
            // results. Any other code, including the download notice 23, is ignored.
            switch (requestCode) {
                case 21:
                    RealNameInfo realNameInfo = (RealNameInfo) data;
                    subscriber.onNext(realNameInfo);
                    subscriber.onCompleted();
                    break;
                case 22:
                    IdentifySignatureResult identity = (IdentifySignatureResult) data;
                    // The user auth hash is copied onto the shared status model when present; the
                    // identity is emitted either way, and AuthSignatureValidFilter decides
                    // downstream whether it goes on.
                    if (signModel != null
                            && identity != null
                            && identity.getIdentifySignatureInfo() != null
                            && !TextUtils.isEmpty(identity.getIdentifySignatureInfo().getUserAuthHash())) {
                        signModel.setUserAuthHash(identity.getIdentifySignatureInfo().getUserAuthHash());
                    }
                    subscriber.onNext(identity);
                    subscriber.onCompleted();
                    break;
                case 24:
                    ServerSignatureResult result = (ServerSignatureResult) data;
                    // Origin text fills the tip's first line; startSign later puts the signed data
                    // on the second line.
                    if (tip != null
                            && result != null
                            && result.getSignatureInfo() != null
                            && !TextUtils.isEmpty(result.getSignatureInfo().getOriginText())) {
                        tip.setFirstText(result.getSignatureInfo().getOriginText());
                    }
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void onRequestException(int requestCode, Exception exception) {
            // the download result notification has no subscriber
            if (23 == requestCode) {
                return;
            }
            subscriber.onError(exception);
        }

        @Override
        public final void onRequestStart(int requestCode) {
        }

        @Override
        public final void onRequestFinal(int requestCode) {
        }
    }

    /**
     * Releases the client, callback and tokens; call it only after the flow is done, because every
     * stage reads cfcaSdk.
     */
    public final void clear() {
        if (requestCallback != null) {
            requestCallback = null;
        }
        if (cfcaSdk != null) {
            cfcaSdk = null;
        }
        traceId = null;
        payToken = null;
    }

    /**
     * 触发证书下载流程
     */
    public final void startAuth(CertDownloadCallback listener, String payToken, String scene) {
        // Unlike most reports here, the scene entry is put even when scene is null.
        final String ation = "start";
        HashMap<String, Object> val = new HashMap<>();
        if (!TextUtils.isEmpty("scene")) {
            val.put("scene", scene);
        }
        if (!TextUtils.isEmpty("action")) {
            val.put("action", ation);
        }
        AnalyseReporter.report("b_pay_uzgcgqq7_sc", val, NetworkUtils.getDeviceInfo(activity));
        // The download model starts empty; CertDownloadStep sets its status and returns it to the
        // listener once runAuthFlow reports the certificate status.
        CertDownloadInfo model = new CertDownloadInfo();
        runAuthFlow(new CertDownloadStep(this, scene, listener, model, payToken), scene);
    }

    /**
     * Signing goes ahead only for status "0" with non-empty sign info; runAuthFlow sets status "0"
     * when authentication found a certificate. Any other input fails at once with a PayException
     * and sends no request.
     */
    public final void startSign(CertStatusInfo signModel, SignResultCallback callback) {
        final String action = "start";
        HashMap<String, Object> val = new HashMap<>();
        if (!TextUtils.isEmpty("action")) {
            val.put("action", action);
        }
        AnalyseReporter.report("b_pay_wcwyh8tr_sc", val, NetworkUtils.getDeviceInfo(activity));
        PageTipView tip = new PageTipView();
        if (signModel != null
                && TextUtils.equals(signModel.getStatus(), "0")
                && !TextUtils.isEmpty(signModel.getSignInfo())) {
            final String actionSign = "sign";
            HashMap<String, Object> valSign = new HashMap<>();
            if (!TextUtils.isEmpty("action")) {
                valSign.put("action", actionSign);
            }
            AnalyseReporter.report("b_pay_wcwyh8tr_sc", valSign, NetworkUtils.getDeviceInfo(activity));
            // TranInfoSignSubscriber receives the tip and status model, SignatureResultFilter
            // screens its result, and ServerSignatureMapper signs it with the HKE client; the
            // String emitted at the end is the signed data.
            Observable.create(new TranInfoSignSubscriber(this, tip, signModel))
                    .filter(SignatureResultFilter.INSTANCE)
                    .flatMap(new ServerSignatureMapper(this))
                    .subscribe(new Observer<Object>() {
                        @Override
                        public final void onCompleted() {
                        }

                        @Override
                        public final void onError(Throwable e) {
                            // The caller is told first. The report then uses the HKE error code
                            // when the error comes from the SDK, else a fixed message.
                            callback.onError(e);
                            String message = "证书签名异常";
                            if (e instanceof HKEException) {
                                HKEException exception = (HKEException) e;
                                message = String.valueOf(exception.getErrorCode());
                            }
                            final String actionFail = "fail";
                            HashMap<String, Object> val = new HashMap<>();
                            if (!TextUtils.isEmpty("action")) {
                                val.put("action", actionFail);
                            }
                            if (!TextUtils.isEmpty("fail_message") && message != null) {
                                val.put("fail_message", message);
                            }
                            AnalyseReporter.report("b_pay_wcwyh8tr_sc", val, NetworkUtils.getDeviceInfo(activity));
                        }

                        @Override
                        public final void onNext(Object o) {
                            // The signed data becomes the tip's second line, and the filled tip
                            // goes to the caller.
                            String signData = (String) o;
                            tip.setSecondText(signData);
                            callback.onSuccess(tip);
                            final String actionSuccess = "success";
                            HashMap<String, Object> val = new HashMap<>();
                            if (!TextUtils.isEmpty("action")) {
                                val.put("action", actionSuccess);
                            }
                            AnalyseReporter.report("b_pay_wcwyh8tr_sc", val, NetworkUtils.getDeviceInfo(activity));
                        }
                    });
        } else {
            callback.onError(new PayException(-11052, "", 1, "", ""));
        }

    }

    /**
     * RealName
     * -->hkeRandom
     * -->identityInfoSignature
     * -->authenticate
     */
    public final void runAuthFlow(final CertStatusCallback listener, final String scene) {
        final String action = "start";
        HashMap<String, Object> val = new HashMap<>();
        if (!TextUtils.isEmpty("scene")) {
            val.put("scene", scene);
        }
        if (!TextUtils.isEmpty("action")) {
            val.put("action", action);
        }
        AnalyseReporter.report("b_pay_ygwu8dbp_sc", val, NetworkUtils.getDeviceInfo(activity));
        // One status model per run. RealNameFilter, the identity-signature step and the observer
        // below all write into it before the listener sees it.
        final CertStatusInfo signModel = new CertStatusInfo();
        // A filter that returns false ends the chain with no onNext, and onCompleted below does
        // nothing. In that case the listener hears nothing unless RealNameFilter already reported
        // status "2".
        Observable.create(new RealNameQuerySubscribe(this, scene))
                .filter(new RealNameFilter(this, signModel, listener, scene))
                .flatMap(new IdentityCertRequestMapper(this, scene))
                .filter(ResumeAction.FILTER)
                .flatMap(new OrgSignatureMapper(this, scene, signModel))
                .filter(AuthSignatureValidFilter.INSTANCE)
                .flatMap(new AuthenticateResultMapper(this, scene))
                .subscribe(new Observer<Object>() {
                    @Override
                    public final void onNext(Object authenticateInfo) {
                        AuthenticateInfo info = (AuthenticateInfo) authenticateInfo;
                        // Status "0" when authenticate returned at least one certificate, keeping
                        // the first one's serial number and base64 content; status "1" when the
                        // list is empty. Example: two certificates give the first one's serial and
                        // status "0".
                        if (info.getCertificates().size() > 0) {
                            signModel.setSerialNumber(info.getCertificates().get(0).getSerialNumber());
                            signModel.setContentBase64(info.getCertificates().get(0).getContentBase64());
                            signModel.setStatus("0");
                        } else {
                            signModel.setStatus("1");
                        }
                        // analyse
                        final String actionDone = "success";
                        HashMap<String, Object> val = new HashMap<>();
                        if (!TextUtils.isEmpty("scene") && scene != null) {
                            val.put("scene", scene);
                        }
                        if (!TextUtils.isEmpty("action")) {
                            val.put("action", actionDone);
                        }
                        final String status = signModel.getStatus();
                        if (!TextUtils.isEmpty("succ_status") && status != null) {
                            val.put("succ_status", status);
                        }
                        AnalyseReporter.report("b_pay_ygwu8dbp_sc", val, NetworkUtils.getDeviceInfo(activity));
                        listener.onCertStatus(signModel);
                    }

                    @Override
                    public final void onError(Throwable e) {
                        // Any network or SDK failure in the chain ends here; the listener hears it
                        // before the analytics report.
                        listener.onError(e);
                        String message = "获取证书状态异常";
                        if (e instanceof HKEException) {
                            HKEException exception = (HKEException) e;
                            message = String.valueOf(exception.getErrorCode());
                        }
                        final String actionFail = "fail";
                        HashMap<String, Object> val = new HashMap<>();
                        if (!TextUtils.isEmpty("scene") && scene != null) {
                            val.put("scene", scene);
                        }
                        if (!TextUtils.isEmpty("action")) {
                            val.put("action", actionFail);
                        }
                        if (!TextUtils.isEmpty("fail_message") && message != null) {
                            val.put("fail_message", message);
                        }
                        AnalyseReporter.report("b_pay_ygwu8dbp_sc", val, NetworkUtils.getDeviceInfo(activity));
                    }

                    @Override
                    public final void onCompleted() {
                    }
                });
    }

    /**
     * One-way notice of the download result under request code 23. It replaces the flow's current
     * callback with one that has no subscriber, so a success falls into onRequestSucc's default
     * branch and a failure returns early in onRequestException.
     */
    public static void notifyCertDownload(CertAuthFlow controller, String isCertExist, String serNumber,
                                          String payToken) {
        (controller.requestCallback = new RequestCallback(null, null)).subscriber = null;
        PayRetrofitExceptionHandler.getInstance().createService(PayRequestService.class, controller.requestCallback, 23).yztcertdownloadresultnotify(isCertExist, serNumber, payToken);
    }

    /**
     * Runs the status chain with scene "cashier_pay" and passes the status straight to startSign.
     * A status other than "0", such as "1" or "2", therefore ends in startSign's PayException.
     */
    public final void startCashierAuth(final SignResultCallback callback) {
        runAuthFlow(new CertStatusCallback() {

            @Override
            public final void onCertStatus(CertStatusInfo certStatusInfo) {
                CertAuthFlow.this.startSign(certStatusInfo, callback);
            }

            @Override
            public final void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        }, "cashier_pay");
    }

}
