/*
 * Reads and writes typed values in a CIPStorageCenter under names made by joining a record key and
 * a field, removes them by name prefix or substring, and wipes SharedPreferences files by
 * file-name prefix. get and put choose the storage's typed accessor from the runtime class of the
 * value, so a value should be read back with a default of the same boxed type it was written with.
 * The singleton holds no state and works only on the storage or context passed in. A null storage
 * makes get return the default and put return false, and makes the removals do nothing.
 */
package com.meituan.metrics.traffic;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;

import java.io.File;
import java.util.ArrayList;

/**
 * Values the traffic monitors keep per record key. A value is stored in the given storage under
 * the record key followed by the field name ("<key><field>"), typed by its default or value.
 */
public final class ConfigStore {

    private static final ConfigStore INSTANCE = new ConfigStore();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    /** The stored value of key+field, of the same type as defaultValue; defaultValue when absent. */
    public Object get(CIPStorageCenter storage, String key, String field, Object defaultValue) {
        // Names are joined with no separator, so key "day" with field "Total" and key "dayT" with
        // field "otal" both map to "dayTotal".
        String name = key + field;
        // The existence check comes first, so an absent name returns defaultValue itself, even
        // when it is null or of a type the typed getters don't cover.
        if (storage == null || !storage.isExist(name, StorageScope.DEFAULT)) {
            return defaultValue;
        }
        // The branch follows the boxed class of defaultValue; a null or String default, or any
        // other type, falls through to the untyped raw read below.
        if (defaultValue instanceof Long) {
            return storage.getLong(name, (Long) defaultValue, StorageScope.DEFAULT);
        } else if (defaultValue instanceof Integer) {
            return storage.getInteger(name, (Integer) defaultValue, StorageScope.DEFAULT);
        } else if (defaultValue instanceof Boolean) {
            return storage.getBoolean(name, (Boolean) defaultValue, StorageScope.DEFAULT);
        } else if (defaultValue instanceof Double) {
            return storage.getDouble(name, (Double) defaultValue, StorageScope.DEFAULT);
        } else if (defaultValue instanceof Float) {
            return storage.getFloat(name, (Float) defaultValue, StorageScope.DEFAULT);
        }
        Object raw = storage.raw(name, StorageScope.DEFAULT);
        return raw != null ? raw : defaultValue;
    }

    public boolean put(CIPStorageCenter storage, String key, String field, Object value) {
        if (storage == null) {
            return false;
        }
        String name = key + field;
        if (value instanceof Long) {
            return storage.setLong(name, (Long) value, StorageScope.DEFAULT);
        } else if (value instanceof Integer) {
            return storage.setInteger(name, (Integer) value, StorageScope.DEFAULT);
        } else if (value instanceof Boolean) {
            return storage.setBoolean(name, (Boolean) value, StorageScope.DEFAULT);
        } else if (value instanceof Double) {
            return storage.setDouble(name, (Double) value, StorageScope.DEFAULT);
        } else if (value instanceof Float) {
            return storage.setFloat(name, (Float) value, StorageScope.DEFAULT);
        }
        // Types other than the four boxed numbers and Boolean are stored as their String.valueOf
        // text, and a null value is passed on as a null string.
        return storage.setString(name, value == null ? null : String.valueOf(value), StorageScope.DEFAULT);
    }

    /** Removes every value of the record key (all its fields). */
    public void clearStorage(CIPStorageCenter storage, String key) {
        // Matching is by prefix, so this also removes the names of any other key that starts with
        // this key.
        removeMatching(storage, key, true);
    }

    /** Removes every value whose name contains part. */
    public void clearKeys(CIPStorageCenter storage, String part) {
        removeMatching(storage, part, false);
    }

    private static void removeMatching(CIPStorageCenter storage, String part, boolean prefixOnly) {
        if (storage == null || part == null) {
            return;
        }
        // The names are copied into a list first, so removing entries does not change the
        // collection being iterated.
        for (String name : new ArrayList<>(storage.getAll(StorageScope.DEFAULT).keySet())) {
            if (prefixOnly ? name.startsWith(part) : name.contains(part)) {
                storage.remove(name, StorageScope.DEFAULT);
            }
        }
    }

    /** Clears and deletes the older per-key preference files whose names start with prefix. */
    public void clearStorages(Context context, String prefix) {
        if (context == null || prefix == null) {
            return;
        }
        // Preference files live as XML under the app's data directory; listFiles returns null when
        // the directory is missing, which ends the call.
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(prefix) && name.endsWith(".xml")) {
                // For example "traffic_day.xml" gives the preferences name "traffic_day".
                String prefsName = name.substring(0, name.length() - ".xml".length());
                SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                // commit writes synchronously, so the emptied preferences are flushed before the
                // file is deleted.
                prefs.edit().clear().commit();
                file.delete();
            }
        }
    }

    /**
     * This and clearStoragesWithPrefix only delegate to clearStorages.
     */
    public void clearPrefix(Context context, String prefix) {
        clearStorages(context, prefix);
    }

    public void clearStoragesWithPrefix(Context context, String prefix) {
        clearStorages(context, prefix);
    }
}
