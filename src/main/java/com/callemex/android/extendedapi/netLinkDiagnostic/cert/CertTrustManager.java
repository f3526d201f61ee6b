/*
 * Trust manager used to capture a server's certificate chain during a TLS handshake.
 * checkServerTrusted clears the request's pending ipCache entry, wraps the chain in a
 * CertDiagnosticInfo and reports it to the request's callback. It then throws, so no connection
 * built with it completes the handshake.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.cert;

import android.text.TextUtils;

import com.meituan.android.neohybrid.protocol.config.DiagnosticDialogAdapter;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 捕获服务端证书链用于诊断
 */
public final class CertTrustManager implements X509TrustManager {

    public CertCallback callback;

    public Object context;

    public CertTrustManager(CertCallback callback, Object context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        try {
            CertFetcher certFetcher = (CertFetcher) callback;
            if (certFetcher != null) {

                DiagnosticDialogAdapter certCallback = null;
                String requestUrl = null;

                if (context != null) {
                    CertRequest request = (CertRequest) context;
                    certCallback = request.callback;
                    requestUrl = request.url;

                    if (!TextUtils.isEmpty(requestUrl)) {
                        // Removing the entry first makes the handler's conditional remove fail, so
                        // the handler does not also report null for this request.
                        certFetcher.ipCache.remove(requestUrl);
                    }
                }

                if (certCallback != null) {
                    CertDiagnosticInfo certDiagnosticInfo = new CertDiagnosticInfo(x509Certificates, requestUrl);
                    certCallback.reportDiagnostic(certDiagnosticInfo);
                }
            }

        } catch (Throwable ignored) {
        }

        // 证书链已收集，不信任该连接
        throw new CertificateException("certificate chain collected for diagnostics only");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The returned list names no accepted client certificate issuers.
        return new X509Certificate[0];
    }
}
