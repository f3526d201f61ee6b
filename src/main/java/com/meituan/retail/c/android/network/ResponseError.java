package com.meituan.retail.c.android.network;

/**
 * A failed retail API answer or request, under the name the add-on page's callbacks use.
 */
public class ResponseError<E> extends ApiFailure<E> {
}
