/*
 * Callback contract delivering an event's key, result and info, each of which may be null.
 */
package com.meituan.android.neohybrid.neo.notification;

import androidx.annotation.Nullable;

public interface NotificationCallback {
    void onEvent(@Nullable String key, @Nullable String result, @Nullable String info);
}
