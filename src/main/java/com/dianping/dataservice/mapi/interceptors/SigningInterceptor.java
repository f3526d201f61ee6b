/*
 * Runs each request through a signer before it goes on. The signer stored on the request's own
 * MApiRequestImpl tag takes precedence over the one given to this interceptor. With neither, the
 * request goes on unsigned.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.dataservice.mapi.MApiRequestImpl;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;

/**
 * Signs each request with its own mapi request's signer, or else the service's.
 */
public final class SigningInterceptor implements RxInterceptor {

    public final MApiRequestImpl.SignatureInterceptor signer;

    public SigningInterceptor(MApiRequestImpl.SignatureInterceptor signer) {
        this.signer = signer;
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        Request request = chain.request();
        // A per-request signer is found only when the tag is an MApiRequestImpl. Any other tag
        // uses the service's signer.
        MApiRequestImpl.SignatureInterceptor own = request.tag() instanceof MApiRequestImpl
                ? ((MApiRequestImpl) request.tag()).signatureInterceptor : null;
        MApiRequestImpl.SignatureInterceptor use = own != null ? own : signer;
        if (use != null) {
            Request signed = use.intercept(request);
            // A signer that returns null leaves the original request in place.
            if (signed != null) {
                request = signed;
            }
        }
        return chain.proceed(request);
    }
}
