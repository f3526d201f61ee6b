/*
 * Key-value storage backed by one MMKV instance. Primitive, string, set and byte values live
 * directly in MMKV, while putObject serializes an object to a file in primaryDir named from the
 * key and stores that file's path in MMKV under the prefixed key. Object reads go through
 * readObjectString, which falls back to the same file name in secondaryDir when the primary file
 * is missing. Writes, contains and remove refuse prefixed keys, getKeys hides them, and getAll
 * swaps them for the file text under the plain key.
 */
package com.meituan.android.cipstorage;

import android.util.SparseArray;

import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class CipsObjectStorage implements StorageBackend {
    /**
     * MMKV entries whose key starts with this hold object-file paths, not caller values.
     */
    private static final String OBJECT_PREFIX = "::Object::";

    public final MMKV store;
    public final String primaryDir;
    public final String secondaryDir;

    public CipsObjectStorage(String mmkvId, String primaryDir, String secondaryDir, int processMode) {
        this.primaryDir = primaryDir;
        this.secondaryDir = secondaryDir;
        this.store = MMKV.mmkvWithID(mmkvId,processMode);
    }

    @Override
    public final void sync() {
        this.store.sync();
    }

    @Override
    public final boolean contains(String key) {
        //0.约定::Object::为前缀的key保留名为cips内部使用
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        // True for keys stored either as plain values or through putObject.
        return store.containsKey(key) || store.containsKey(objectKey(key));
    }

    @Override
    public final long getTotalSize() {
        return this.store.totalSize();
    }

    @Override
    public final int getInt(String key, int defValue) {
        // Getters do not filter prefixed keys, so getString on a prefixed key returns the stored
        // file path.
        return this.store.decodeInt(key, defValue);
    }

    @Override
    public final long getLong(String key, long defValue) {
        return this.store.decodeLong(key, defValue);
    }

    @Override
    public final float getFloat(String key, float defValue) {
        return this.store.decodeFloat(key, defValue);
    }

    @Override
    public final double getDouble(String key, double defValue) {
        return this.store.decodeDouble(key, defValue);
    }

    @Override
    public final boolean getBoolean(String key, boolean defValue) {
        return this.store.decodeBool(key, defValue);
    }

    @Override
    public final String getString(String key, String defValue) {
        return this.store.decodeString(key, defValue);
    }

    @Override
    public final Set<String> getStringSet(String key, Set<String> defValues) {
        return this.store.decodeStringSet(key, defValues);
    }

    @Override
    public final byte[] getBytes(String key, byte[] defValue) {
        byte[] buffer = this.store.decodeBytes(key);
        // An absent key yields defValue.
        return buffer != null ? buffer : defValue;
    }

    @Override
    public final boolean putInt(String key, int value) {
        // Every put refuses a prefixed key with false before writing anything.
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.store.encode(key, value);
    }

    @Override
    public final boolean putLong(String key, long value) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.store.encode(key, value);
    }

    @Override
    public final boolean putFloat(String key, float value) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.store.encode(key, value);
    }

    @Override
    public final boolean putDouble(String key, double value) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.store.encode(key, value);
    }

    @Override
    public final boolean putBoolean(String key, boolean value) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.store.encode(key, value);
    }

    @Override
    public final boolean putString(String key, String value) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.store.encode(key, value);
    }

    @Override
    public final boolean putStringSet(String key, Set<String> values) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.store.encode(key, values);
    }

    @Override
    public final boolean putBytes(String key, byte[] value) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.store.encode(key, value);
    }

    @Override
    public final Map<String, ?> getAll() {
        final Map<String, Object> all = new HashMap<>();
        // Entries under object keys are replaced by their file text under the plain key, so
        // objects come back as serialized strings; if the callback reports failure, the map stays
        // as decodeAll filled it.
        this.store.decodeAll(all, new MMKV.ICallBack() {
            @Override
            public void callback(boolean isOk) {
                if (!isOk) {
                    return;
                }
                //遍历整个MMKV中存储的K-V键值对，判断key是以::Object::为前缀的，在字符串中存储的是一个文件路径名字。
                Iterator<Map.Entry<String, Object>> entries = all.entrySet().iterator();
                Map<String, String> allString = new HashMap<>();
                while (entries.hasNext()) {
                    Map.Entry<String, Object> entry = entries.next();
                    String key = entry.getKey();
                    if (key.startsWith(OBJECT_PREFIX)) {
                        String realKey = key.substring(OBJECT_PREFIX.length());
                        allString.put(realKey, readObjectString(CipsObjectStorage.this, realKey));
                        // Removing through the iterator and merging afterwards avoids changing the
                        // map while iterating over it.
                        entries.remove();
                    }
                }
                all.putAll(allString);
            }
        });
        return all;
    }

    @Override
    public final Set<String> getKeys() {
        // A key set only by putObject exists in MMKV solely under the prefix, so it is not
        // returned here.
        String[] allKeys = this.store.allKeys();
        Set<String> externalKeys = new HashSet<>();

        for (String key : allKeys) {
            if (!key.startsWith(OBJECT_PREFIX)) {
                externalKeys.add(key);
            }
        }
        return externalKeys;
    }

    /**
     * Deletes both the plain and the object entry and, when MMKV reports success, both object
     * files; returns true whatever that callback reports.
     */
    @Override
    public final boolean remove(final String key) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        final String objectKey = objectKey(key);
        this.store.removeValuesForKeys(new String[]{key, objectKey}, new MMKV.ICallBack() {
            @Override
            public void callback(boolean isOk) {
                if (!isOk) {
                    return;
                }
                // Same name derivation as putObject, so these paths match the files it wrote.
                String fileKey = DirectorySizeUtil.toFileName(key.getBytes());
                FileUtils.deletePath(primaryPath(fileKey));
                FileUtils.deletePath(secondaryPath(fileKey));
            }
        });
        return true;
    }

    @Override
    public final void clear() {
        // Only MMKV entries are cleared; object files on disk stay in place.
        this.store.clearAll();
    }

    @Override
    public final void clearAll() {
        this.store.clearAllWithKeepingSpace();
    }

    @Override
    public final void release() {
        // Closing the store runs ClearCallback, which deletes both object directories.
        this.store.close(new ClearCallback(this));
    }

    /**
     * Returns true only when both the MMKV write (putResult[0]) and the file write done in the
     * callback (putResult[1]) report success.
     */
    @Override
    public final <T> boolean putObject(final String key, final T value, final StringSerializer<T> serializer) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        String fileKey = DirectorySizeUtil.toFileName(key.getBytes());
        final String primaryObjectStringPath = this.primaryPath(fileKey);
        final String secondaryObjectStringPath = this.secondaryPath(fileKey);
        boolean[] putResult = new boolean[2];
        // the object key stores the file path; the serialized value is written to that file
        putResult[0] = this.store.encode(objectKey(key), primaryObjectStringPath, new CipsObjectStorage$ObjectWriteCallback(putResult, primaryObjectStringPath, serializer, value, secondaryObjectStringPath));
        return putResult[0] && putResult[1];
    }

    @Override
    public final <T> T getObject(final String key,
                                 final StringSerializer<T> deserializer,
                                 T defValue) {
        // Read once so the strict unlock always pairs with the strict lock, even if the global
        // flag changes meanwhile.
        final boolean strictModeEnabled = CIPStorageGlobal.strictMode;
        // Carries the result out of the callback; if it stays empty, get returns defValue.
        final SparseArray<T> holder = new SparseArray(1);
        if (strictModeEnabled) {
            this.store.lockStrict();
        }
        this.store.lock();
        this.store.containsKey(objectKey(key), new MMKV.ICallBack() {

            @Override
            public void callback(boolean isOk) {
                if (!isOk) {
                    return;
                }
                String objectString = CipsObjectStorage.readObjectString(CipsObjectStorage.this, key);
                if (objectString != null) {
                    holder.put(0, deserializer.deserializeFromString(objectString));
                } else {
                    // A missing or unreadable file leaves the holder empty, so defValue is
                    // returned.
                    CIPStorageGlobal.parseDirName(CipsObjectStorage.this.primaryDir);
                }
            }
        });
        this.store.unlock();
        if (strictModeEnabled) {
            this.store.unlockStrict();
        }
        return holder.get(0, defValue);
    }

    public final String objectKey(String key) {
        return OBJECT_PREFIX + key;
    }

    /**
     * No separator is inserted, so primaryDir must end with one for the file to land inside that
     * directory.
     */
    public final String primaryPath(String name) {
        return this.primaryDir + name;
    }

    public final String secondaryPath(String name) {
        return this.secondaryDir + name;
    }

    /**
     * Reads the primary file when it exists, otherwise whatever readString returns for the
     * secondary path.
     */
    public static String readObjectString(CipsObjectStorage storage, String key) {
        String fileKey = DirectorySizeUtil.toFileName(key.getBytes());
        String filePath = storage.primaryPath(fileKey);
        String result;
        if (new File(filePath).exists()) {
            result = FileStringStore.readString(CIPStorageGlobal.appContext, filePath);
        } else {
            result = FileStringStore.readString(CIPStorageGlobal.appContext, storage.secondaryPath(fileKey));
        }
        return result;
    }
}
