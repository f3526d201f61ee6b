/*
 * Holds one header name and value in final fields; Response.getHeaderList builds one of these per
 * header and per Set-Cookie part.
 */
package com.dianping.nvnetwork;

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
