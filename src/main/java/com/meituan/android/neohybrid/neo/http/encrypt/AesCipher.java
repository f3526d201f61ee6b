package com.meituan.android.neohybrid.neo.http.encrypt;

import com.meituan.android.payguard.RequestCryptUtils;

import java.security.GeneralSecurityException;

/** Reads a value that HttpEncryptor encrypted, with the AES key (hex) its result gave. */
public final class AesCipher {

    private AesCipher() {
    }

    public static String decrypt(String hexKey, String encrypted) throws GeneralSecurityException {
        return RequestCryptUtils.decrypt(hexKey, new String[]{encrypted})[0];
    }
}
