package com.meituan.retail.c.android.mrn.business;

/** The callbacks of the profile business's updates. */
public final class UserProfileCallbacks {

    private UserProfileCallbacks() {
    }

    /** Told once how an update ended. */
    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
