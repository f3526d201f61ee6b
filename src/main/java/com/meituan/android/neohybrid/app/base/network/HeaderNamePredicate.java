/*
 * Header matcher: the name is compared without regard to case, and the value must be non-null and
 * not the literal string "null".
 */
package com.meituan.android.neohybrid.app.base.network;

import com.sankuai.meituan.retrofit2.Header;

import java.util.function.Predicate;

/**
 * 匹配名称相同且值不为空、不为"null"的请求头
 */
public final class HeaderNamePredicate implements Predicate<Header> {
    public final String name;

    public HeaderNamePredicate(String name) {
        this.name = name;
    }

    @Override
    public final boolean test(Header header) {
        // For example, with name "charset", "Charset: utf-8" matches, but "charset: null" and
        // "charset: NULL-free" depend on the exact value, and only "null" in lower case is
        // rejected.
        return name.equalsIgnoreCase(header.getName())
                && header.getValue() != null && !"null".equals(header.getValue());
    }
}
