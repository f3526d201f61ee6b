/*
 * Keeps one shared map from string keys to ArgumentSet instances. getOrCreateArgs returns the
 * stored set or stores a fresh one. renameKey moves a set from one key to another, and removeKey
 * drops a key.
 */
package com.meituan.passport.base.argument;

import androidx.annotation.NonNull;

import java.util.HashMap;

public final class ArgumentStore {
    public static ArgumentStore instance;
    public HashMap argumentsByKey = new HashMap();

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static ArgumentStore getInstance() {
        if (instance == null) {
            instance = new ArgumentStore();
        }
        return instance;
    }

    public final ArgumentSet getOrCreateArgs(@NonNull String key) {
        // An absent key, or one stored with a null value, yields null, so a new set is created and
        // stored under that key.
        ArgumentSet argumentSet = this.argumentsByKey.containsKey(key) ? (ArgumentSet) this.argumentsByKey.get(key) : null;
        if (argumentSet == null) {
            argumentSet = new ArgumentSet();
            this.argumentsByKey.put(key, argumentSet);
        }
        return argumentSet;
    }

    /**
     * If oldKey has no set, a new empty one ends up under newKey. Any set already stored under
     * newKey is replaced.
     */
    public final void renameKey(@NonNull String oldKey, @NonNull String newKey) {
        ArgumentSet orCreateArgs = getOrCreateArgs(oldKey);
        this.argumentsByKey.remove(oldKey);
        this.argumentsByKey.put(newKey, orCreateArgs);
    }

    public final void removeKey(@NonNull String key) {
        this.argumentsByKey.remove(key);
    }
}
