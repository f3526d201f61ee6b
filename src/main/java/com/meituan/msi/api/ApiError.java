package com.meituan.msi.api;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * api错误
 * <p>
 * errorCode范围: [-999999999, 999999999]
 */
public final class ApiError implements IError {
    public int code;//错误子类别
    public int category;// 错误主类型

    public ApiError(int category, @IntRange(from = -999999999, to = 999999999) int code) {
        this.code = code;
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

    /**
     * Errors that carry their own category and code keep them; anything else gets the supplied
     * default.
     */
    public static ApiError fromThrowable(Throwable e, @NonNull ApiError defaultError) {
        if (e instanceof IError) {
            defaultError = new ApiError(((IError) e).getCategory(), ((IError) e).getCode());
        }
        return defaultError;
    }

    public static ApiError fromException(Exception e) {
        // Exceptions without their own error model become client error 57998.
        return fromThrowable(e, clientError(57998));
    }

    // ----------------------          工厂方法需按照类型定义           ----------------------

    public static ApiError clientError(int code) {
        // Category numbers used by these factories: system 1, client 2, service 3, permission 4.
        return new ApiError(2, code);
    }

    /** An error known by its code alone: the framework's own codes (57xxx) are client errors. */
    public static ApiError fromCode(int code) {
        return clientError(code);
    }

    public static ApiError systemError(int code) {
        return new ApiError(1, code);
    }

    public static ApiError serviceError(int code) {
        return new ApiError(3, code);
    }

    /** A permission the user or the privacy layer refused: category 4. */
    public static ApiError permissionError(int code) {
        return new ApiError(4, code);
    }
}
