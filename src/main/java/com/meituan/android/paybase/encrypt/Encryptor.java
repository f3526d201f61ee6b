package com.meituan.android.paybase.encrypt;

/**
 * The pay request encryption's inputs besides the cipher itself.
 */
public final class Encryptor {

    /** Gives the device uuid an encrypted request is sent with. */
    public interface UuidProvider {
        String getUuid();
    }
}
