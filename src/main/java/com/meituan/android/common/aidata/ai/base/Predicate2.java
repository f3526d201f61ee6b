/*
 * A single-method test over a value that may be null.
 */
package com.meituan.android.common.aidata.ai.base;

import androidx.annotation.Nullable;

public interface Predicate2<T> {
    boolean test(@Nullable T t);
}
