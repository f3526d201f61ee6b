package com.meituan.android.pay.process;

import com.meituan.android.pay.model.CFCAModel.CertDownloadInfo;

/**
 * Receives the outcome of installing the user's certificate.
 */
public interface CertDownloadCallback {

    void onSuccess(CertDownloadInfo certDownloadInfo);

    void onFailure();
}
