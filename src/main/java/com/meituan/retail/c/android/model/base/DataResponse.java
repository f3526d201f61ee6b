package com.meituan.retail.c.android.model.base;

/**
 * A retail API answer under the name the category page reads it by: the same body as ApiResponse.
 */
public class DataResponse<T, E> extends ApiResponse<T, E> {
}
