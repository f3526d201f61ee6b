/*
 * Collects a server certificate chain as CertInfoModel entries and renders it, with the resolved
 * host and address, into the text sResult. The constructor builds the chain first and then calls
 * diagnostic, which reads it.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.cert;

import android.net.Uri;

import androidx.annotation.Keep;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

@Keep
public class CertDiagnosticInfo {

    private static final String TAG = "CertDiagnosticInfo";

    public String sResult;

    public ArrayList<CertInfoModel> chain = new ArrayList<>();

    public String requestUrl;

    public String ipAddress;

    public String host;

    public CertDiagnosticInfo(X509Certificate[] certificates, String requestUrl) {
        if (certificates != null && certificates.length > 0) {
            // The array is walked backwards, so the last certificate gets level 0 and the first
            // one, the peer's own certificate, gets the deepest indent. With three certificates,
            // index 2 gets level 0 and index 0 gets level 2, which is eight spaces.
            for (int index = certificates.length - 1; index >= 0; index--) {
                X509Certificate cert = certificates[index];
                CertInfoModel certModel = new CertInfoModel(cert, requestUrl, certificates.length - 1 - index);
                chain.add(certModel);
            }
        }
        this.requestUrl = requestUrl;
        diagnostic();
    }

    private void diagnostic() {

        // With no certificates, sResult, host and ipAddress stay null.
        if (chain == null || chain.size() == 0) {
            return;
        }

        try {
            // This performs a DNS lookup on the calling thread.
            ipAddress = CertFetcher.resolveIpAddress(requestUrl);

            Uri uri = Uri.parse(requestUrl);

            host = uri.getHost();

            StringBuilder sb = new StringBuilder();

            sb.append("URL " + requestUrl);
            sb.append("\n");
            sb.append(String
                    .format("Connected to  %s/%s\n", host, ipAddress));
            sb.append("\n");

            for (int index = 0; index < chain.size(); index++) {
                CertInfoModel model = chain.get(index);

                if (model != null) {
                    sb.append(model.sSummary);
                    sb.append("\n");
                }
            }

            sResult = sb.toString();
        } catch (Throwable e) {
            sResult = e.getMessage();
        }
    }
}
