/*
 * Wraps a credential provider or a token provider, together with an app key, in an AuthSigner or
 * an StsProvider.
 */
package com.meituan.android.mss.utils;

import com.meituan.android.mss.CredentialProvider;
import com.meituan.android.mss.TokenProvider;

/** Makes the signers of the two signing interceptors. */
public final class SignerFactory {
    private SignerFactory() {
    }

    /**
     * Both factories return Object, so callers must cast the result to the signer type they
     * expect.
     */
    public static Object createAuthSigner(CredentialProvider provider, String appKey) {
        return new AuthSigner(provider, appKey);
    }

    public static Object createStsProvider(TokenProvider provider, String appKey) {
        return new StsProvider(provider, appKey);
    }
}
