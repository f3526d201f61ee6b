package com.meituan.android.common.fingerprint.info;

import java.util.List;

/** The fingerprint's hashed values together with how many there are of their kind. */
public class HashInfoWithNumber {
    public final List<HashInfo> hashInfos;
    public final int number;

    public HashInfoWithNumber(List<HashInfo> hashInfos, int number) {
        this.hashInfos = hashInfos;
        this.number = number;
    }
}
