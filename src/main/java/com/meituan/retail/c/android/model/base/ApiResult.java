package com.meituan.retail.c.android.model.base;

/**
 * A retail API answer under the name the add-on pages give it: the backend's code and success
 * flag, the data of a success and the error body of a failure.
 */
public class ApiResult<T, E> extends ApiResponse<T, E> {
}
