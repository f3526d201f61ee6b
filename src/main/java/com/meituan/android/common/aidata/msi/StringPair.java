/*
 * Holds two mutable strings with value equality: two pairs are equal when both fields match, nulls
 * included, and the hash combines both fields.
 */
package com.meituan.android.common.aidata.msi;

import androidx.annotation.Nullable;

import java.util.Objects;

// 定义一个类用于包装字符串对
public final class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || StringPair.class != o.getClass()) return false;
        StringPair that = (StringPair) o;
        return Objects.equals(first, that.first) && Objects.equals(second, that.second);
    }

    @Override
    public final int hashCode() {
        // The hash reads the fields in the order second, first, but equal pairs still hash alike.
        // Changing a field alters the hash.
        return Objects.hash(second, first);
    }
}
