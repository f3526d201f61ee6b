/*
 * Caches the device UUID obtained from GetUUID. The first loadCachedUuid call reads it once and
 * registers a change listener, which later keeps the cached value current.
 */
package com.meituan.android.common.horn.extra.uuid;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDChangedListener;

public final class UuidClient implements UuidClientApi {
    /**
     * Written after uuid, so a thread that reads loaded as true also sees the uuid stored before
     * it.
     */
    public volatile boolean loaded = false;
    public volatile String uuid;
    public final UuidChangeListener listener = new UuidChangeListener();

    @Override
    public final String loadCachedUuid(@NonNull Context context) {
        if (loaded) {
            return uuid;
        } else {
            // Double-checked: the second test keeps two threads that both read false from loading
            // twice.
            synchronized (this) {
                if (loaded) {
                    return uuid;
                }
                uuid = GetUUID.getInstance().loadUUIDFromSelfCache(context, listener);
                // Set even when the cache yields null. Later calls then return that null without
                // retrying until the change listener supplies a value.
                loaded = true;
                return uuid;
            }
        }
    }

    @Override
    public final String fetchUuid(@NonNull Context context) {
        return GetUUID.getInstance().getUUID(context);
    }

    @Override
    public final void requestUuid(@NonNull Context context) {
        GetUUID.getInstance().getUUID(context, new EmptyUuidListener());
    }

    public final class UuidChangeListener implements UUIDChangedListener {
        @Override
        public final void notifyChanged(String previousUUID, String newUUID) {
            // Non-static inner class, so it can write the outer client's volatile uuid without
            // taking the lock.
            setupUuid(newUUID);
        }
    }

    private void setupUuid(String uuid) {
        this.uuid = uuid;
    }
}
