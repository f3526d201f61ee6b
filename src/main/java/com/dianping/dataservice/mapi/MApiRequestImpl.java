/*
 * Describes one mapi request: its url, method, body, headers, default cache type and timeout, all
 * fixed at construction. It also carries mutable per-request options. SigningInterceptor finds the
 * signer when the network request's tag is this object, and a non-null signer takes precedence
 * over the service-wide one.
 */
package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;
import com.dianping.nvnetwork.Request;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MApiRequestImpl implements MApiRequest {

    /** Rewrites the network request just before it is sent, e.g. to sign it. */
    public interface SignatureInterceptor {
        /**
         * If this returns null, SigningInterceptor keeps the request it passed in.
         */
        Request intercept(Request request);
    }

    public final String url;
    public final String method;
    public final InputStream input;
    public final CacheType cacheType;
    public final List<NameValuePair> headers;
    public final long timeout;
    /**
     * Defaults to true until setFailOver changes it.
     */
    public boolean failOver = true;
    public int samplingRate = 100;
    /**
     * colorTags() returns this list itself, so callers add tags by changing it in place.
     */
    public final List<String> colorTags = new ArrayList<>();
    /**
     * Left null, the service's own signer, if one is set, signs this request.
     */
    public SignatureInterceptor signatureInterceptor;

    public MApiRequestImpl(String url, String method, InputStream input, CacheType cacheType,
                           List<NameValuePair> headers, long timeout) {
        this.url = url;
        this.method = method;
        this.input = input;
        this.cacheType = cacheType;
        this.headers = headers;
        this.timeout = timeout;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String method() {
        return method;
    }

    @Override
    public InputStream input() {
        return input;
    }

    @Override
    public List<NameValuePair> headers() {
        return headers;
    }

    @Override
    public CacheType defaultCacheType() {
        return cacheType;
    }

    @Override
    public long timeout() {
        return timeout;
    }

    @Override
    public boolean disableStatistics() {
        // Always false, so this request type never opts out of statistics.
        return false;
    }

    public void setFailOver(boolean failOver) {
        this.failOver = failOver;
    }

    public boolean isFailOver() {
        return failOver;
    }

    public int samplingRate() {
        return samplingRate;
    }

    public List<String> colorTags() {
        return colorTags;
    }

    public void setSignatureInterceptor(SignatureInterceptor signatureInterceptor) {
        this.signatureInterceptor = signatureInterceptor;
    }
}
