package com.meituan.android.pay.process;

import com.meituan.android.pay.model.CFCAModel.CertStatusInfo;

/**
 * Receives the user's certificate state found by the certificate flow, or the error that stopped it.
 */
public interface CertStatusCallback {

    void onCertStatus(CertStatusInfo certStatusInfo);

    void onError(Throwable throwable);
}
