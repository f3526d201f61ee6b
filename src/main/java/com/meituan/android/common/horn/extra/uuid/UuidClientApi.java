package com.meituan.android.common.horn.extra.uuid;

import android.content.Context;

import androidx.annotation.NonNull;

/** Where the config client gets the device uuid that goes with its requests. */
public interface UuidClientApi {
    /** The uuid kept on the device, without asking for a new one. */
    String loadCachedUuid(@NonNull Context context);

    String fetchUuid(@NonNull Context context);

    /** Asks for the uuid without waiting for it. */
    void requestUuid(@NonNull Context context);
}
