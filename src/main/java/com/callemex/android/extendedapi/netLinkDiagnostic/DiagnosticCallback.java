/*
 * Receives the outcome of one asynchronous okhttp diagnostic call and turns it into a
 * LinkDiagnosticResult for the callback handler. Responses and non-TLS failures are reported at
 * once. An SSLException instead starts a certificate fetch through the manager's CertFetcher. It
 * passes the partial result, the exception and the handler along in a DiagnosticDialogAdapter.
 * notifyResult merges a later CertDiagnosticInfo into such a partial result before reporting it.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic;

import com.meituan.android.cashier.newrouter.CashierCallbackHandler;
import com.meituan.android.neohybrid.protocol.config.DiagnosticDialogAdapter;
import com.callemex.android.extendedapi.netLinkDiagnostic.cert.CertDiagnosticInfo;
import com.callemex.android.extendedapi.netLinkDiagnostic.cert.CertFetcher;
import com.callemex.android.extendedapi.netLinkDiagnostic.link.LinkDiagnosticResult;

import java.io.IOException;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class DiagnosticCallback implements Callback {

    public final NetDiagnosticManager manager;

    public final CashierCallbackHandler callback;

    public DiagnosticCallback(NetDiagnosticManager manager, CashierCallbackHandler callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        LinkDiagnosticResult result = LinkDiagnosticResult.fromRequest(call.request(), e);

        // Only TLS failures take the certificate path. The result is not reported here but travels
        // inside the adapter to the fetch.
        if (e instanceof SSLException) {
            CertFetcher certFetcher = manager.certFetcher;
            String requestUrl = call.request().url().uri().toString();
            DiagnosticDialogAdapter certCallback = new DiagnosticDialogAdapter(result, e, callback);
            certFetcher.requestCertificate(requestUrl, certCallback);
        } else if (callback != null) {
            callback.runNetDiagnostic(result);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        LinkDiagnosticResult result = LinkDiagnosticResult.fromResponse(response);
        if (callback != null) {
            callback.runNetDiagnostic(result);
        }
    }

    /**
     * Merges certificate details into an existing link result via withCertInfo. Nothing is
     * reported when callback is null.
     */
    public static void notifyResult(LinkDiagnosticResult result, IOException e, CashierCallbackHandler callback, CertDiagnosticInfo info) {
        LinkDiagnosticResult certResult = LinkDiagnosticResult.withCertInfo(result, info, e);
        if (callback != null) {
            callback.runNetDiagnostic(certResult);
        }
    }

}
