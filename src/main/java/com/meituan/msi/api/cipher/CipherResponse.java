package com.meituan.msi.api.cipher;

import com.meituan.msi.annotations.MsiSupport;

/** The result: cipher text in base64, or the decrypted text. */
@MsiSupport
public class CipherResponse {
    public String data;

    public CipherResponse(String data) {
        this.data = data;
    }
}
