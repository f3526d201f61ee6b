/*
 * Adds privacy checks to Apache DefaultHttpClient requests. onWrapper registers this object as a
 * request and response interceptor, then adds an ApacheCandyInterceptor. When PrivacyUtil is
 * enabled, each request's URI is checked if it is a target. Action 2 aborts the request with
 * PrivacyForbiddenException, and action 1 replaces the wrapper's URI with the URL from the check.
 * Responses pass through unchanged.
 */
package com.meituan.metrics.traffic.apache;

import androidx.annotation.Keep;

import com.meituan.metrics.traffic.reflection.ClientWrapper;
import com.meituan.privacy.PrivacyUtil;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.protocol.HttpContext;

@Keep
public class ApachePrivacyInterceptor implements HttpRequestInterceptor, HttpResponseInterceptor, ClientWrapper {

    /**
     * Subclass of HttpException, so throwing it from process makes the client call fail instead of
     * sending the request.
     */
    public static class PrivacyForbiddenException extends HttpException {
        public PrivacyForbiddenException() {
            super("CIPPrivacy forbid request");
        }
    }

    @Override // com.meituan.metrics.traffic.reflection.ClientWrapper
    public void onWrapper(Object obj) {
        // Other client types are left alone. Request interceptors run in the order they are added,
        // so the privacy check runs before ApacheCandyInterceptor.
        if (obj instanceof DefaultHttpClient) {
            DefaultHttpClient defaultHttpClient = (DefaultHttpClient) obj;
            defaultHttpClient.addRequestInterceptor(this);
            defaultHttpClient.addResponseInterceptor(this);
            defaultHttpClient.addRequestInterceptor(new ApacheCandyInterceptor());
        }
    }

    /**
     * Registered as a response interceptor but leaves responses as they are.
     */
    @Override // org.apache.http.HttpResponseInterceptor
    public void process(HttpResponse httpResponse, HttpContext httpContext) {
    }

    @Override // org.apache.http.HttpRequestInterceptor
    public void process(HttpRequest httpRequest, HttpContext httpContext) throws HttpException, IOException {
        HttpUriRequest targetRequest;
        if (!PrivacyUtil.isEnabled()) {
            return;
        }
        if (httpRequest instanceof HttpUriRequest) {
            HttpUriRequest httpUriRequest = (HttpUriRequest) httpRequest;
            // When the client has wrapped the request, the URI is read from the caller's original
            // HttpRequestBase rather than from the wrapper.
            if ((httpRequest instanceof RequestWrapper) && (((RequestWrapper) httpRequest).getOriginal() instanceof HttpRequestBase)) {
                targetRequest = (HttpRequestBase) ((RequestWrapper) httpRequest).getOriginal();
            } else {
                targetRequest = httpUriRequest;
            }
            // A request without a URI is not checked.
            if (targetRequest.getURI() == null) {
                return;
            }
            if (PrivacyUtil.isTarget(targetRequest.getURI())) {
                PrivacyUtil.CheckResult result = PrivacyUtil.check(targetRequest.getURI());
                int action = result.action;
                // Action 1 changes only the RequestWrapper's URI, so the caller's request object
                // keeps its own URI. With action 1 and no wrapper, or with any other action, the
                // request goes ahead unchanged.
                if (action == 2) {
                    throw new PrivacyForbiddenException();
                } else if (action == 1 && (httpRequest instanceof RequestWrapper)) {
                    ((RequestWrapper) httpRequest).setURI(URI.create(result.url));
                }
            }
        }
    }
}
