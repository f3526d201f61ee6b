package com.meituan.android.common.fingerprint.info;

/** One hashed device value of the fingerprint, by the name of what was hashed. */
public class HashInfo {
    public final String name;
    public final String hash;

    public HashInfo(String name, String hash) {
        this.name = name;
        this.hash = hash;
    }
}
