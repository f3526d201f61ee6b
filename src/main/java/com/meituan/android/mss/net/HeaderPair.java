/*
 * Immutable name/value pair; Signer takes lists of these to build the canonical x-amz header
 * block.
 */
package com.meituan.android.mss.net;

/**
 * <p>网络请求header模型，包括name和value</p>
 *
 */
public final class HeaderPair {

    public final String name;
    public final String value;

    public HeaderPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }
}
