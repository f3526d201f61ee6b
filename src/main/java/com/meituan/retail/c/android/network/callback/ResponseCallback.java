package com.meituan.retail.c.android.network.callback;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.network.NetworkError;
import com.meituan.retail.c.android.network.NetworkResponse;

/**
 * Hears how a NetworkTask ended: the answer's data, or the error (which pages take either as a
 * NetworkError or as the NetworkResponse it is).
 */
public abstract class ResponseCallback<T> {
    public abstract void onResponse(@Nullable T response);

    public void onError(@NonNull NetworkError error) {
        onError((NetworkResponse) error);
    }

    public void onError(@NonNull NetworkResponse error) {
    }
}
