/*
 * A name and value pair held in Headers2 lists; it does no checking of its own.
 */
package com.sankuai.meituan.retrofit2;

/**
 * Immutable header.
 */
public final class Header {

    public final String name;
    public final String value;

    /**
     * Validation and trimming happen in HeadersBuilder and Headers2.fromMap, not here.
     */
    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
