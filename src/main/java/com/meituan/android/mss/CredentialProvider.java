package com.meituan.android.mss;

/**
 * Signs a request's string to sign for the S3 Authorization header (the caller's auth server
 * does the signing, so the secret key never reaches the app).
 */
public interface CredentialProvider {
    String sign(String srcToSign);
}
