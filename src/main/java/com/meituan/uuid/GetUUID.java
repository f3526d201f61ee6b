package com.meituan.uuid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's uuid: made once on this device and kept in its own store (the uuid server that
 * would issue it can't be had here), then answered from the store. The uuid listeners are told it
 * when it is asked for; the change listeners when it is first made.
 */
public final class GetUUID {
    private static final String PREFS = "uuid_store";
    private static final String KEY = "uuid";
    private static final GetUUID INSTANCE = new GetUUID();

    private final List<UUIDListener> listeners = new CopyOnWriteArrayList<>();
    private final List<UUIDChangedListener> changedListeners = new CopyOnWriteArrayList<>();
    private volatile Context appContext;
    private volatile String uuid;

    private GetUUID() {
    }

    public static GetUUID getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        Context c = appContext;
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The kept uuid ("" when there is none yet); the change listener is told when it is made. */
    public String loadUUIDFromSelfCache(Context context, UUIDChangedListener listener) {
        registerUUIDChangedListener(listener);
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        SharedPreferences prefs = prefs(context);
        String kept = prefs == null ? null : prefs.getString(KEY, null);
        if (!TextUtils.isEmpty(kept)) {
            uuid = kept;
        }
        return kept == null ? "" : kept;
    }

    /** The uuid, made and kept first when there is none ("" with no context ever given). */
    public String getSyncUUID(Context context, UUIDListener listener) {
        String made = null;
        String value;
        synchronized (this) {
            value = loadUUIDFromSelfCache(context, null);
            SharedPreferences prefs = prefs(context);
            if (TextUtils.isEmpty(value) && prefs != null) {
                value = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT)
                        + Long.toHexString(System.currentTimeMillis()).toUpperCase(Locale.ROOT);
                prefs.edit().putString(KEY, value).apply();
                uuid = value;
                made = value;
            }
        }
        if (made != null) {
            for (UUIDChangedListener l : changedListeners) {
                l.notifyChanged("", made);
            }
        }
        if (!TextUtils.isEmpty(value)) {
            Context c = appContext;
            for (UUIDListener l : listeners) {
                l.notify(c, value);
            }
            if (listener != null) {
                listener.notify(c, value);
            }
        }
        return value;
    }

    public String getUUID(Context context) {
        return getSyncUUID(context, null);
    }

    public String getUUID(Context context, UUIDListener listener) {
        return getSyncUUID(context, listener);
    }

    public void registerUUIDListener(UUIDListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterUUIDListener(UUIDListener listener) {
        listeners.remove(listener);
    }

    public void registerUUIDChangedListener(UUIDChangedListener listener) {
        if (listener != null && !changedListeners.contains(listener)) {
            changedListeners.add(listener);
        }
    }
}
