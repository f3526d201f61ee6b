package com.meituan.msi.api.cipher;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

/** A file whose bytes to encrypt, with the same options as encrypt. */
@MsiSupport
public class EncryptFileParam {
    @MsiParamChecker(required = true)
    public String filePath;
    @MsiParamChecker(in = {"AES", "RSA", "TTE"})
    public String type = "AES";
    public String key;
    public String iv;
    public String aesMode = "AES/CBC/PKCS5Padding";
    public int algorithm = 3;
    public String appId;
}
