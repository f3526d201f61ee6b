/*
 * Adapts a CIPStorageCenter namespace to Android's SharedPreferences and Editor interfaces, so
 * code written against SharedPreferences reads and writes that storage. The object is its own
 * editor: each put or remove goes straight to the storage center when called. commit and apply do
 * nothing, and commit always reports success. Change listeners are wrapped in StatusListener
 * adapters kept in a concurrent map, so unregistering can find and detach the same adapter.
 */
package com.meituan.msi.util.cipStorage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StatusListener;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CipSharedPreferences implements SharedPreferences, SharedPreferences.Editor {

    public final CIPStorageCenter storageCenter;

    /**
     * Keyed by the caller's listener, holding one adapter per listener.
     */
    public final ConcurrentHashMap<OnSharedPreferenceChangeListener, StatusListener> listenerMap = new ConcurrentHashMap<>();

    public CipSharedPreferences(Context context, String namespace) {
        storageCenter = CIPStorageCenter.instance(context, namespace, 2);
    }

    @Override
    public Map<String, ?> getAll() {
        return storageCenter.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return storageCenter.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return storageCenter.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return storageCenter.getInteger(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return storageCenter.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return storageCenter.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return storageCenter.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return storageCenter.isExist(key);
    }

    @Override
    public Editor edit() {
        // Returns this same object, so edits reach storage as each put runs, not at commit.
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        final StatusListener statusListener = new StatusListener() {
            @Override
            public void onEvent(String key, String detail) {
                // The listener receives the event's detail string as the changed key; the key
                // argument of onEvent is not passed on.
                listener.onSharedPreferenceChanged(CipSharedPreferences.this, detail);
            }

            @Override
            public void onFinish() {

            }
        };
        listenerMap.put(listener, statusListener);
        storageCenter.registerCIPStorageChangeListener(statusListener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // Removing from the map first means a repeat unregister, or one for an unknown listener,
        // finds nothing and does nothing.
        StatusListener statusListener = listenerMap.remove(listener);
        if (statusListener != null) {
            storageCenter.unregisterCIPStorageChangeListener(statusListener);

        }
    }

    @Override
    public Editor putString(String key, @Nullable String value) {
        storageCenter.setString(key, value);
        return this;
    }

    @Override
    public Editor putStringSet(String key, @Nullable Set<String> values) {
        storageCenter.setStringSet(key, values);
        return this;
    }

    @Override
    public Editor putInt(String key, int value) {
        storageCenter.setInteger(key, value);
        return this;
    }

    @Override
    public Editor putLong(String key, long value) {
        storageCenter.setLong(key, value);
        return this;
    }

    @Override
    public Editor putFloat(String key, float value) {
        storageCenter.setFloat(key, value);
        return this;
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        storageCenter.setBoolean(key, value);
        return this;
    }

    @Override
    public Editor remove(String key) {
        storageCenter.remove(key);
        return this;
    }


    @Override
    public Editor clear() {
        // Clearing calls the storage center's five removal methods in turn instead of removing
        // keys one by one.
        storageCenter.removeStorageObject();
        storageCenter.removeCacheObject();
        storageCenter.removeUserData();
        storageCenter.removeNonUserObject();
        storageCenter.removeChannelObject();
        return this;
    }

    @Override
    public boolean commit() {
        // Every write already happened in its put call, so there is nothing to flush and true is
        // returned unconditionally.
        return true;
    }

    /**
     * Empty for the same reason as commit: each put has already reached storage.
     */
    @Override
    public void apply() {

    }
}
