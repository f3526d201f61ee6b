/*
 * Gives a class with no fields value equality: any two instances of exactly this class are equal,
 * and all of them share one constant hash code.
 */
package com.meituan.android.common.aidata.msi;

import java.util.Objects;

// 不含任何字段的类
public final class EmptyEquals {
    @Override
    public final boolean equals(Object o) {
        // 首先检查是否是同一对象
        if (this == o) return true;
        // 检查o是否是null或者不是同一类的实例
        if (o == null || EmptyEquals.class != o.getClass()) return false;
        // 转换
        EmptyEquals that = (EmptyEquals) o;
        // 没有字段，总是返回true
        return true;
    }

    @Override
    public final int hashCode() {
        // 没有字段，返回常量哈希码
        return Objects.hash(null, null, 0);
    }
}
