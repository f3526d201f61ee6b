/*
 * Applies an editor's pending changes to the owner's storage center. It first takes a snapshot
 * while holding the editor's monitor, then does the writes without the lock. A clear request wipes
 * the whole group and skips the pending changes. Each change is sent to the setter that matches
 * its value type.
 */
package com.meituan.android.cipstorage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class EditorCommitTask implements Runnable {
    public final CIPStorageSharedPreferences.Editor callback;

    public EditorCommitTask(CIPStorageSharedPreferences.Editor editor) {
        this.callback = editor;
    }

    @Override
    public final void run() {
        boolean clearFlag;
        HashMap<String, Object> changesSnapshot = null;
        // 在锁内复制待提交的修改
        synchronized (callback) {
            clearFlag = callback.clearRequested;
            if (!clearFlag) {
                changesSnapshot = new HashMap(callback.changes);
            }
        }

        // When a clear is requested, no snapshot is taken, so pending changes from the same editor
        // are dropped.
        if (clearFlag) {
            CIPStorageSharedPreferences owner = callback.owner;
            owner.center.clear(owner.group);
        } else {
            for (Map.Entry key : changesSnapshot.entrySet()) {
                String name = (String) key.getKey();
                Object value = key.getValue();
                // remove opt
                if (value == callback) {
                    CIPStorageSharedPreferences sharedPreferences = callback.owner;
                    sharedPreferences.center.remove(name, sharedPreferences.group);
                } else if (value instanceof Boolean) {
                    callback.owner.center.setBoolean(name, ((Boolean) value).booleanValue(), callback.owner.group);
                } else if (value instanceof Integer) {
                    callback.owner.center.setInteger(name, ((Integer) value).intValue(), callback.owner.group);
                } else if (value instanceof Long) {
                    callback.owner.center.setLong(name, ((Long) value).longValue(), callback.owner.group);
                } else if (value instanceof Float) {
                    callback.owner.center.setFloat(name, ((Float) value).floatValue(), callback.owner.group);
                } else if (value instanceof String) {
                    CIPStorageSharedPreferences sharedPreferences = callback.owner;
                    sharedPreferences.center.setString(name, (String) value, sharedPreferences.group);
                } else if (value instanceof Set) {
                    CIPStorageSharedPreferences sharedPreferences = callback.owner;
                    sharedPreferences.center.setStringSet(name, (Set<String>) value, sharedPreferences.group);
                }
            }

        }
    }
}
