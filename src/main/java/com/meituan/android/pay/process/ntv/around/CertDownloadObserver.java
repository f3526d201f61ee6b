/*
 * Receives the certificate list from the HKE client's download call for a CertDownloadStep. onNext
 * tells the server whether a first certificate arrived and sets the download model's status.
 * onCompleted hands that model to the step's callback, and onError notifies the server of the
 * failure and calls the callback's failure method. Each outcome also sends an analytics event with
 * the step's scene.
 */
package com.meituan.android.pay.process.ntv.around;

import android.text.TextUtils;

import cn.com.cfca.sdk.hke.HKEException;
import cn.com.cfca.sdk.hke.data.CFCACertificate;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.pay.common.analyse.AnalyseReporter;

import java.util.HashMap;
import java.util.List;

import rx.Observer;

/**
 * Observer to handle result from certDownload
 */
public final class CertDownloadObserver implements Observer<List<CFCACertificate>> {

    /**
     * Supplies the flow, scene, pay token, download model and callback that every method here
     * reads.
     */
    public final CertDownloadStep step;

    public CertDownloadObserver(CertDownloadStep step) {
        this.step = step;
    }

    @Override
    public final void onCompleted() {
        // Rx delivers onNext before onCompleted, so the status set there is already in the model
        // the callback receives. If nothing was emitted, the status is not set here.
        step.callback.onSuccess(step.certInfo);
        final String actionSuccess = "success";
        HashMap<String, Object> valCertDownloadSuccess = new HashMap<>();
        if (!TextUtils.isEmpty("scene") && step.scene != null) {
            valCertDownloadSuccess.put("scene", step.scene);
        }
        if (!TextUtils.isEmpty("action")) {
            valCertDownloadSuccess.put("action", actionSuccess);
        }
        AnalyseReporter.report("b_pay_uzgcgqq7_sc", valCertDownloadSuccess, NetworkUtils.getDeviceInfo(step.flow.activity));
    }

    @Override
    public final void onError(Throwable t) {
        // An error sends the same notice as an empty list: flag "0" and an empty serial.
        CertAuthFlow.notifyCertDownload(step.flow, "0", "", step.payToken);
        step.callback.onFailure();
        String message = "下载证书异常";
        if (t instanceof HKEException) {
            HKEException exception = (HKEException) t;
            message = String.valueOf(exception.getErrorCode());
        }
        final String actionFail = "fail";
        HashMap<String, Object> valCertDownloadExc = new HashMap<>();
        if (!TextUtils.isEmpty("scene") && step.scene != null) {
            valCertDownloadExc.put("scene", step.scene);
        }
        if (!TextUtils.isEmpty("action")) {
            valCertDownloadExc.put("action", actionFail);
        }
        if (!TextUtils.isEmpty("fail_message") && message != null) {
            valCertDownloadExc.put("fail_message", message);
        }
        AnalyseReporter.report("b_pay_uzgcgqq7_sc", valCertDownloadExc, NetworkUtils.getDeviceInfo(step.flow.activity));
    }

    @Override
    public final void onNext(List<CFCACertificate> cfcaCertificates) {
        // Only the first certificate is checked. Example: one certificate with serial S sends
        // ("1", S) and sets status "1"; a null or empty list, or a null first entry, sends ("0",
        // "") and sets status "0".
        if (cfcaCertificates != null && !cfcaCertificates.isEmpty() && cfcaCertificates.get(0) != null) {
            CertAuthFlow.notifyCertDownload(step.flow, "1", cfcaCertificates.get(0).getSerialNumber(), step.payToken);
            step.certInfo.setStatus("1");
        } else {
            CertAuthFlow.notifyCertDownload(step.flow, "0", "", step.payToken);
            step.certInfo.setStatus("0");
        }
    }


}
