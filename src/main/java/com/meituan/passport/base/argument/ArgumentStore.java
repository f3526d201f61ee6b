package com.meituan.passport.base.argument;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * Process-wide registry of ArgumentSet objects keyed by string. The single instance is created
 * lazily on first access.
 */
public final class ArgumentStore {
    public static ArgumentStore instance;
    public HashMap argumentsByKey = new HashMap();

    public static ArgumentStore getInstance() {
        if (instance == null) {
            instance = new ArgumentStore();
        }
        return instance;
    }

    /**
     * Never returns null: a missing key, or a key mapped to null, gets a new empty set that is
     * stored under that key.
     */
    public final ArgumentSet getOrCreateArgs(@NonNull String str) {
        ArgumentSet argumentSet = this.argumentsByKey.containsKey(str) ? (ArgumentSet) this.argumentsByKey.get(str) : null;
        if (argumentSet == null) {
            argumentSet = new ArgumentSet();
            this.argumentsByKey.put(str, argumentSet);
        }
        return argumentSet;
    }

    /**
     * If str has no set, a new empty one ends up under str2. Any set already stored under str2 is
     * replaced.
     */
    public final void renameKey(@NonNull String str, @NonNull String str2) {
        ArgumentSet orCreateArgs = getOrCreateArgs(str);
        this.argumentsByKey.remove(str);
        this.argumentsByKey.put(str2, orCreateArgs);
    }

    public final void removeKey(@NonNull String str) {
        this.argumentsByKey.remove(str);
    }
}
