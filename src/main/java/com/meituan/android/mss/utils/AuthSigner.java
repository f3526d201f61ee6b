package com.meituan.android.mss.utils;

import com.meituan.android.mss.CredentialProvider;

/** Signs S3 requests of one business through its credential provider. */
public final class AuthSigner {
    public final CredentialProvider provider;
    public final String appKey;

    public AuthSigner(CredentialProvider provider, String appKey) {
        this.provider = provider;
        this.appKey = appKey;
    }

    /** The whole Authorization header value for the string to sign. */
    public String sign(String stringToSign) {
        return provider.sign(stringToSign);
    }
}
