/*
 * Collects one link-diagnostic outcome as a mutable data holder and serializes it to JSON. The
 * static factories fill different sets of fields. fromRequest and fromResponse copy the
 * LinkMetrics tagged on an OkHttp request, withCertInfo merges certificate info into an existing
 * or new result, and fromError carries only a code and a message. All fields are public, so a
 * result built by one factory can be passed to withCertInfo.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.link;

import com.google.gson.Gson;
import com.callemex.android.extendedapi.netLinkDiagnostic.cert.CertDiagnosticInfo;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public final class LinkDiagnosticResult {

    public String requestUrl;
    public LinkMetrics metrics;
    public Headers headers;
    public CertDiagnosticInfo certInfo;
    public Exception exception;
    /**
     * Zero means no error code was recorded; fromError is the only factory here that sets another
     * value.
     */
    public int errorCode=0;
    public String errorMessage;


    public static LinkDiagnosticResult withCertInfo(LinkDiagnosticResult preResult, CertDiagnosticInfo certInfo, Exception exception) {
        if (preResult == null) {
            preResult = new LinkDiagnosticResult();
        }


        // A null certInfo leaves preResult untouched, so the exception argument is dropped in that
        // case. Otherwise requestUrl is overwritten with the certificate's URL.
        if (certInfo != null) {
            preResult.certInfo = certInfo;
            preResult.exception = exception;
            //certInfo中也有URL信息
            preResult.requestUrl = certInfo.requestUrl;
        }
        return preResult;
    }

    public static LinkDiagnosticResult fromRequest(Request request, Exception exception) {
        LinkDiagnosticResult result = new LinkDiagnosticResult();
        // Any throwable here is swallowed, and the result keeps only the fields set so far, which
        // may be none.
        try {
            if (request == null) {
                return result;
            }
            LinkMetrics linkMetrics = request.tag(LinkMetrics.class);
            if (linkMetrics == null) {
                return result;
            }
            result.metrics = linkMetrics;
            result.exception = exception;
            result.requestUrl = linkMetrics.url;
        } catch (Throwable ignored) {
        }

        return result;
    }

    public static LinkDiagnosticResult fromResponse(Response response) {
        LinkDiagnosticResult result = new LinkDiagnosticResult();
        if (response == null) {
            return result;
        }
        // Metrics come from the request that produced this response. Without a LinkMetrics tag the
        // result stays empty and the headers are not copied.
        LinkMetrics linkMetrics = response.request().tag(LinkMetrics.class);
        if (linkMetrics == null) {
            return result;
        }
        result.requestUrl = linkMetrics.url;
        result.exception = null;
        result.metrics = linkMetrics;
        result.headers = response.headers();
        return result;
    }


    public static LinkDiagnosticResult fromError(int errorCode, String errorMessage) {
        LinkDiagnosticResult result = new LinkDiagnosticResult();
        result.errorCode   = errorCode;
        result.errorMessage = errorMessage;
        return result;
    }

    @Override
    public final String toString() {
        String json = "";
        try {
            Gson gson = new Gson();
            // A serialization failure yields an empty string instead of an exception.
            json = gson.toJson(this,LinkDiagnosticResult.class);
        } catch (Throwable ignored) {
        }

        return json;
    }
}
