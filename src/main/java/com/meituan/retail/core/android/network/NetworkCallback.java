package com.meituan.retail.core.android.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A NetworkCallback2 whose outcomes may be left unhandled, and which can also hand out the service
 * its requests go to: subclasses used as a service factory override createService.
 */
public abstract class NetworkCallback<T> extends NetworkCallback2<T> {

    /** The service requests are made on; none unless a subclass provides one. */
    public Object createService() {
        return null;
    }

    @Override
    public void onSuccess(@Nullable T result) {
    }

    @Override
    public void onFailure(@NonNull ApiError error) {
    }
}
