/*
 * Serves as the CertStatusCallback that startAuth passes to runAuthFlow. When a status arrives it
 * either starts a certificate download through the HKE client or settles the download model at
 * once. It holds the flow, scene, caller's callback, download model and pay token, which
 * CertDownloadObserver reads back after the download.
 */
package com.meituan.android.pay.process.ntv.around;

import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.model.CFCAModel.CertDownloadInfo;
import com.meituan.android.pay.model.CFCAModel.CertStatusInfo;
import com.meituan.android.pay.process.CertDownloadCallback;
import com.meituan.android.pay.process.CertStatusCallback;

import java.util.HashMap;

public final class CertDownloadStep implements CertStatusCallback {

    public final CertAuthFlow flow;

    public final String scene;

    public final CertDownloadCallback callback;

    public final CertDownloadInfo certInfo;

    public final String payToken;

    public CertDownloadStep(CertAuthFlow flow,
                            String scene,
                            CertDownloadCallback callback,
                            CertDownloadInfo certInfo,
                            String payToken
    ) {
        this.flow = flow;
        this.scene = scene;
        this.callback = callback;
        this.certInfo = certInfo;
        this.payToken = payToken;
    }

    @Override
    public final void onCertStatus(CertStatusInfo data) {
        // Downloads only when status is "1" and a cert id is present. Any other status, for
        // example "2" for an unverified user, skips the download. The server is then told "0" and
        // the caller gets status "0" through onSuccess, not onFailure.
        if (TextUtils.equals(data.getStatus(), "1")
                && !TextUtils.isEmpty(data.getCertId())) {
            final String actionGetCertList = "downloadCertificate";
            HashMap<String, Object> valGetCertList = new HashMap<>();
            if (!TextUtils.isEmpty("scene") && scene != null) {
                valGetCertList.put("scene", scene);
            }
            if (!TextUtils.isEmpty("action")) {
                valGetCertList.put("action", actionGetCertList);
            }
            AnalyseReporter.report("b_pay_uzgcgqq7_sc", valGetCertList, NetworkUtils.getDeviceInfo(flow.activity));
            flow.cfcaSdk.downloadCertificate(data.getCertId())
                    .subscribe(new CertDownloadObserver(this));
        } else {
            CertAuthFlow.notifyCertDownload(flow, "0", "", payToken);
            certInfo.setStatus("0");
            callback.onSuccess(certInfo);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        // Chain errors reach the caller as a bare failure; the throwable is not passed on and no
        // server notice is sent.
        callback.onFailure();
    }
}
