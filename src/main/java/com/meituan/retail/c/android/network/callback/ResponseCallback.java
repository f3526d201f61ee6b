package com.meituan.retail.c.android.network.callback;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.network.NetworkError;

/**
 * Hears how a NetworkTask ended: the answer's data, or the error.
 */
public abstract class ResponseCallback {
    public abstract void onResponse(@Nullable Object response);

    public abstract void onError(@NonNull NetworkError error);
}
