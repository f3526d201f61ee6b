package com.meituan.retail.c.android.network.callback;

/**
 * A retail API answer's callback under the package the add-on pages name it in.
 */
public abstract class ApiCallback<T, E> extends com.meituan.retail.c.android.network.ApiCallback<T, E> {
}
