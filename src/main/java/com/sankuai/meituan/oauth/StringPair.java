/*
 * Mutable pair of two public string fields, both null until assigned.
 */
package com.sankuai.meituan.oauth;

public final class StringPair {
    public String key;
    public String value;
}
