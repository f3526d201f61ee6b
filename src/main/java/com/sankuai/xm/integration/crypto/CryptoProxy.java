package com.sankuai.xm.integration.crypto;

import com.sankuai.xm.base.util.FileUtils;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The IM kit's one door to file encryption. This app installs no cipher, so no file is written
 * encrypted or read as encrypted: streams pass through as they are, and "decrypting" a file copies
 * it to the decrypted path.
 */
public final class CryptoProxy {
    private static final CryptoProxy INSTANCE = new CryptoProxy();

    private CryptoProxy() {
    }

    public static CryptoProxy getInstance() {
        return INSTANCE;
    }

    public boolean isEncrypted(String path) {
        return false;
    }

    public boolean isEncryptedFile(String path) {
        return isEncrypted(path);
    }

    public boolean shouldEncrypt(String path) {
        return false;
    }

    public OutputStream encrypt(OutputStream out) {
        return out;
    }

    public InputStream decrypt(InputStream in) {
        return in;
    }

    /** Where the readable copy of an encrypted file goes: beside it, with ".decrypt" added. */
    public String getDecryptedPath(String path) {
        return path + ".decrypt";
    }

    /** Writes the readable copy of src to dest; 0 when done, -1 when it could not be written. */
    public int decrypt(String src, String dest, int mode) {
        return FileUtils.copyFile(src, dest) ? 0 : -1;
    }
}
