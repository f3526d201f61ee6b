/*
 * Pairs a URL with the callback for its certificate result. It travels as Message.obj and as the
 * CertTrustManager context.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.cert;

import com.meituan.android.neohybrid.protocol.config.DiagnosticDialogAdapter;

public final class CertRequest {

    public String url;

    public DiagnosticDialogAdapter callback;

    public CertRequest(String url, DiagnosticDialogAdapter callback) {
        this.url = url;
        this.callback = callback;
    }
}
