package com.meituan.retail.c.android.network;

/** A failed retail API answer or request, as ApiCallback hands it to onFailure. */
public class ApiFailure<E> extends ApiResponse<E> {
}
