/*
 * Deprecated error whose stored code folds in the category.
 */
package com.meituan.msi.api;

import androidx.annotation.IntRange;

/**
 * 旧的错误模型，错误码为 category * 10000 + code
 */
@Deprecated
public final class LegacyError implements IError {
    public int code;
    public int category;

    @Deprecated
    public LegacyError(int category, @IntRange(from = 1, to = 9999) int code) {
        // Category 2 with code 15 stores 20015, while getCategory still returns the plain 2.
        this.code = category * 10000 + code;
        this.category = category;
    }

    @Override
    public final int getCode() {
        return code;
    }

    @Override
    public final int getCategory() {
        return category;
    }
}
