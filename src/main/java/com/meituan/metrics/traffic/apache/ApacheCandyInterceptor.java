/*
 * Signs an Apache HTTP request again before it is sent, when privacy checks are on and the request
 * already carries an mtgsig header. process gathers the headers, User-Agent, content type and body
 * bytes. It then picks the POST, GET or generic SignHelper call by method. The returned URI and
 * the headers SignHelper filled are written back onto the RequestWrapper, and a null URI leaves
 * the request as it was.
 */
package com.meituan.metrics.traffic.apache;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.core.SignHelper;
import com.meituan.privacy.PrivacyUtil;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * The Apache client's counterpart of OkHttp2CandyInterceptor: a request that carries an mtgsig
 * header is signed again through SignHelper, as OkCandyInterceptor signs OkHttp's. The URI it
 * returns replaces the request's, and the headers it fills replace the caller's.
 */
public class ApacheCandyInterceptor implements HttpRequestInterceptor {

    @Override
    public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
        // Only a RequestWrapper can have its URI replaced, so other request types are left
        // untouched.
        if (!PrivacyUtil.isPrivacyCheckEnabled() || request.getFirstHeader("mtgsig") == null
                || !(request instanceof RequestWrapper)) {
            return;
        }
        RequestWrapper wrapper = (RequestWrapper) request;
        // A header name sent more than once keeps only its last value in this map.
        Map<String, String> originalHeaders = new HashMap<>();
        for (Header header : request.getAllHeaders()) {
            originalHeaders.put(header.getName(), header.getValue());
        }
        Header ua = request.getFirstHeader("User-Agent");
        String userAgent = ua == null ? null : ua.getValue();
        Header type = request.getFirstHeader("Content-Type");
        String contentType = type == null ? null : type.getValue();
        byte[] data = null;
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (entity != null) {
                // The entity's own content type takes precedence over the Content-Type header.
                if (entity.getContentType() != null) {
                    contentType = entity.getContentType().getValue();
                }
                // Reading the body consumes a streamed entity, so it is replaced by a byte-array
                // copy with the same content type that can still be sent.
                data = EntityUtils.toByteArray(entity);
                ByteArrayEntity copy = new ByteArrayEntity(data);
                copy.setContentType(entity.getContentType());
                ((HttpEntityEnclosingRequest) request).setEntity(copy);
            }
        }
        Map<String, String> signedHeaders = new HashMap<>();
        String method = wrapper.getMethod();
        URI uri;
        // Methods are compared ignoring case; the GET call gets no body, and only the generic call
        // is told the method.
        if ("post".equalsIgnoreCase(method)) {
            uri = SignHelper.signPostRequest(null, wrapper.getURI(), data, userAgent, contentType, signedHeaders, originalHeaders);
        } else if ("get".equalsIgnoreCase(method)) {
            uri = SignHelper.signGetRequest(null, wrapper.getURI(), userAgent, contentType, signedHeaders, originalHeaders);
        } else {
            uri = SignHelper.signRequest(null, wrapper.getURI(), data, userAgent, contentType, signedHeaders, method, originalHeaders);
        }
        // Returning here keeps the original URI and headers, though the body has already been
        // swapped for its copy.
        if (uri == null) {
            return;
        }
        // Rebuilding from toASCIIString gives a URI whose non-ASCII characters are
        // percent-encoded.
        wrapper.setURI(URI.create(uri.toASCIIString()));
        for (Map.Entry<String, String> entry : signedHeaders.entrySet()) {
            // Removing before adding makes each signed header replace all earlier headers of that
            // name instead of sitting beside them.
            wrapper.removeHeaders(entry.getKey());
            wrapper.addHeader(entry.getKey(), entry.getValue());
        }
    }
}
