package com.meituan.msi.api.cipher;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

/**
 * Text to encrypt with "AES" (key, iv, cipher mode), "RSA" (base64
 * X.509 public key) or "TTE" (algorithm 3 FIPS or 4 SM, app id).
 */
@MsiSupport
public class EncryptParam {
    @MsiParamChecker(required = true)
    public String data;
    @MsiParamChecker(in = {"AES", "RSA", "TTE"})
    public String type = "AES";
    public String key;
    public String iv;
    public String aesMode = "AES/CBC/PKCS5Padding";
    public int algorithm = 3;
    public String appId;
}
