package com.tencent.mmkv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the MMKV key-value store: MMKV is served, but its native library doesn't load on
 * the JVM. Each store keeps its values in memory and writes them to one file under the root
 * folder (system property mmkv.root, else mmkv/ in the temp folder) on every change. The
 * callback forms run the operation and then tell the callback whether it succeeded.
 */
public final class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static final Map<String, MMKV> instances = new HashMap<>();

    public interface ICallBack {
        void callback(boolean isOk);
    }

    private final File file;
    private final HashMap<String, Object> values;
    private final ReentrantLock processLock = new ReentrantLock();

    private MMKV(File file) {
        this.file = file;
        this.values = load(file);
    }

    public static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        MMKV kv = instances.get(mmapID);
        if (kv == null) {
            File root = new File(System.getProperty("mmkv.root", new File(System.getProperty("java.io.tmpdir"), "mmkv").getPath()));
            kv = new MMKV(new File(root, mmapID.replace('/', '_')));
            instances.put(mmapID, kv);
        }
        return kv;
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> load(File file) {
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (HashMap<String, Object>) in.readObject();
            } catch (Exception e) {
                // an unreadable file starts empty, as a damaged store does
            }
        }
        return new HashMap<>();
    }

    private synchronized boolean save() {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private synchronized boolean put(String key, Object value) {
        if (key == null) {
            return false;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return save();
    }

    private synchronized Object get(String key, Class<?> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? value : null;
    }

    public boolean encode(String key, int value) { return put(key, value); }

    public boolean encode(String key, long value) { return put(key, value); }

    public boolean encode(String key, float value) { return put(key, value); }

    public boolean encode(String key, double value) { return put(key, value); }

    public boolean encode(String key, boolean value) { return put(key, value); }

    public boolean encode(String key, String value) { return put(key, value); }

    public boolean encode(String key, Set<String> value) { return put(key, value == null ? null : new HashSet<>(value)); }

    public boolean encode(String key, byte[] value) { return put(key, value == null ? null : value.clone()); }

    /** Stores the value, then tells the callback whether it was stored. */
    public boolean encode(String key, String value, ICallBack callBack) {
        boolean ok = put(key, value);
        callBack.callback(ok);
        return ok;
    }

    public int decodeInt(String key, int defaultValue) {
        Object v = get(key, Integer.class);
        return v == null ? defaultValue : (Integer) v;
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = get(key, Long.class);
        return v == null ? defaultValue : (Long) v;
    }

    public float decodeFloat(String key, float defaultValue) {
        Object v = get(key, Float.class);
        return v == null ? defaultValue : (Float) v;
    }

    public double decodeDouble(String key, double defaultValue) {
        Object v = get(key, Double.class);
        return v == null ? defaultValue : (Double) v;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = get(key, Boolean.class);
        return v == null ? defaultValue : (Boolean) v;
    }

    public String decodeString(String key, String defaultValue) {
        Object v = get(key, String.class);
        return v == null ? defaultValue : (String) v;
    }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Object v = get(key, Set.class);
        return v == null ? defaultValue : new HashSet<>((Set<String>) v);
    }

    public byte[] decodeBytes(String key) {
        Object v = get(key, byte[].class);
        return v == null ? null : ((byte[]) v).clone();
    }

    /** Copies every entry into the map, then tells the callback. */
    public void decodeAll(Map<String, Object> out, ICallBack callBack) {
        synchronized (this) {
            out.putAll(values);
        }
        callBack.callback(true);
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /** Tells the callback whether the key is stored. */
    public void containsKey(String key, ICallBack callBack) {
        callBack.callback(containsKey(key));
    }

    public synchronized String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    public synchronized long totalSize() {
        return file.length();
    }

    public void removeValuesForKeys(String[] keys, ICallBack callBack) {
        boolean ok;
        synchronized (this) {
            for (String key : keys) {
                values.remove(key);
            }
            ok = save();
        }
        callBack.callback(ok);
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    /** Drops the entries and the store's file. */
    public synchronized void clearAllWithKeepingSpace() {
        values.clear();
        file.delete();
    }

    public synchronized void sync() {
        save();
    }

    /** Writes the store, forgets the instance, then tells the callback. */
    public void close(ICallBack callBack) {
        boolean ok = save();
        synchronized (MMKV.class) {
            instances.values().remove(this);
        }
        callBack.callback(ok);
    }

    public void lock() {
        processLock.lock();
    }

    public void unlock() {
        processLock.unlock();
    }

    /** The strict mode's lock: taken around a read that must see no concurrent write. */
    public void lockStrict() {
        processLock.lock();
    }

    public void unlockStrict() {
        processLock.unlock();
    }
}
