/*
 * Keeps one process-wide JSON object of app states and the ids of this run's session and the
 * previous one. On the first call to getStates, getLastSessionId or reset, the store reads the
 * saved states from the "metrics_app_state" storage channel and replaces the stored session id
 * with this run's. Editor reads and writes the in-memory object under the store's lock. save
 * writes the whole object as one JSON text under "states".
 */
package com.meituan.metrics.common;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/**
 * The app state the monitors keep across process deaths (last page, background time, scenes...),
 * stored as one JSON text, and the ids of this run's session and the one before it.
 */
public final class StateStore {
    public static final String CHANNEL = "metrics_app_state";
    public static final String KEY_STATES = "states";
    public static final String KEY_SESSION = "session_id";

    private static final StateStore INSTANCE = new StateStore();

    /**
     * A new random id is made each time the process starts, so it differs from the stored one that
     * load reads into lastSessionId.
     */
    public final String currentSessionId = UUID.randomUUID().toString();
    public String lastSessionId;
    public final JSONObject states = new JSONObject();
    public boolean loaded;

    public static StateStore getInstance() {
        return INSTANCE;
    }

    /** Reads and writes the stored states; changes are kept only after apply or commit. */
    public final class Editor {
        public long getLong(StateKey key, long defaultValue) {
            synchronized (StateStore.this) {
                // A stored value that is not a number, such as the text "5", gives the default; a
                // stored 2.7 gives 2.
                Object value = states.opt(StateKey.getKeyName(key));
                return value instanceof Number ? ((Number) value).longValue() : defaultValue;
            }
        }

        public String getString(StateKey key, String defaultValue) {
            synchronized (StateStore.this) {
                Object value = states.opt(StateKey.getKeyName(key));
                // Any stored value is turned into text, so a stored 12 reads as "12"; opt gives
                // null for a missing key, which gives the default.
                return value == null ? defaultValue : String.valueOf(value);
            }
        }

        public Editor put(StateKey key, Object value) {
            synchronized (StateStore.this) {
                try {
                    // org.json removes the key when the value is null and throws on NaN or
                    // infinite numbers; that exception is swallowed and the state is left
                    // unchanged.
                    states.put(StateKey.getKeyName(key), value);
                } catch (Exception ignored) {
                }
            }
            return this;
        }

        /**
         * Both apply and commit write at once; only commit returns whether the write succeeded.
         */
        public void apply() {
            save();
        }

        public boolean commit() {
            return save();
        }

        public String dump() {
            synchronized (StateStore.this) {
                return states.toString();
            }
        }
    }

    private static CIPStorageCenter storage() {
        Context context = AppContextHolder.INSTANCE.getContext();
        // With no application context yet there is no storage, and load and save do nothing.
        return context == null ? null : CIPStorageCenter.instance(context, CHANNEL, 2);
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        // The flag is set before storage is checked, so a load that found no context is not
        // retried later in this process.
        loaded = true;
        CIPStorageCenter storage = storage();
        if (storage == null) {
            return;
        }
        // The previous id must be read before this run's id overwrites it; swapping the two lines
        // would make lastSessionId equal currentSessionId.
        lastSessionId = storage.getString(KEY_SESSION, "");
        storage.setString(KEY_SESSION, currentSessionId);
        try {
            // Saved keys are copied into the in-memory object one by one; unreadable text stops
            // the copy and leaves whatever was copied before the failure.
            JSONObject saved = new JSONObject(storage.getString(KEY_STATES, "{}"));
            for (Iterator<String> it = saved.keys(); it.hasNext(); ) {
                String name = it.next();
                states.put(name, saved.get(name));
            }
        } catch (Exception ignored) {
        }
    }

    synchronized boolean save() {
        CIPStorageCenter storage = storage();
        // Gives false when there is no storage, otherwise the result of the storage write.
        return storage != null && storage.setString(KEY_STATES, states.toString());
    }

    public Editor getStates() {
        load();
        return new Editor();
    }

    public String getCurrentSessionId() {
        return currentSessionId;
    }

    public String getLastSessionId() {
        load();
        // Gives "" when nothing was stored before or no storage could be opened.
        return lastSessionId == null ? "" : lastSessionId;
    }

    /** Forgets every stored state. */
    public synchronized void reset() {
        load();
        for (Iterator<String> it = states.keys(); it.hasNext(); ) {
            it.next();
            it.remove();
        }
        // Writes the emptied object, so the stored text becomes "{}".
        save();
    }
}
