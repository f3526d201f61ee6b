package com.callemex.android.extendedapi.netLinkDiagnostic.cert;

import com.meituan.android.neohybrid.protocol.config.b_2;

/**
 * Pairs a URL with the callback for its certificate info. It travels as the Message obj to
 * CertHandler.
 */
public final class CertRequest {

    public String url;

    public b_2 callback;

    public CertRequest(String url, b_2 callback) {
        this.url = url;
        this.callback = callback;
    }
}
