/*
 * Wraps a CipsObjectStorage and adds key checks and change listeners. Every read or write with a
 * null or empty key returns the default or false without touching the delegate. A write or remove
 * that the delegate reports as successful sends an event to the registered StatusListeners on the
 * main thread, and release sends a finish signal. get and put run getObject and putObject on the
 * global task executor and report through a ResultCallback.
 */
package com.meituan.android.cipstorage;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class ListenableStorage implements StorageOperations {
    public final CipsObjectStorage delegate;
    /**
     * Guarded by its own monitor; holds StatusListener instances in registration order.
     */
    public final ArrayList listeners = new ArrayList();
    public final StorageScope config;
    public final String storageName;
    public final String storagePath;

    public ListenableStorage(String name, StorageScope config, int mode) {
        this.storageName = name;
        this.config = config;
        // The path, uuid and account id all come from DirectorySizeUtil for this name and scope;
        // mode goes to the delegate unchanged.
        this.storagePath = DirectorySizeUtil.getStoragePath(this.storageName, config);
        String uuid = DirectorySizeUtil.getUuid(this.storageName, config);
        String accountId = DirectorySizeUtil.getAccountId(this.storageName, config);
        this.delegate = new CipsObjectStorage(this.storagePath, uuid, accountId, mode);
    }

    @Override
    public final void unregister(StatusListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.listeners) {
            // Removes only the first matching entry; since register allows duplicates, a listener
            // added twice must be removed twice.
            this.listeners.remove(listener);
        }
    }

    @Override
    public final void register(StatusListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    /** Notifies the listeners on the main thread. */
    public final void notifyListeners(final boolean isFinish, final String key) {
        ArrayList listener;
        synchronized (this.listeners) {
            // Callbacks run on a copy taken under the lock, so they do not hold the lock and can
            // register or unregister without disturbing the loop.
            listener = new ArrayList(this.listeners);
        }
        if (listener.isEmpty()) {
            return;
        }
        // Off the main thread, the call reposts itself to the main looper, where a new snapshot is
        // taken; listeners registered in between are included.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            int size = listener.size();
            for (int i = 0; i < size; i++) {
                StatusListener l = (StatusListener) listener.get(i);
                // true comes from release and calls onFinish; otherwise onEvent gets this
                // storage's name and the changed key.
                if (isFinish) {
                    l.onFinish();
                } else {
                    l.onEvent(this.storageName, key);
                }
            }
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                ListenableStorage.this.notifyListeners(isFinish, key);
            }
        });
    }

    @Override
    public final boolean contains(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return this.delegate.contains(key);
    }

    @Override
    public final void clearAll() {
        this.delegate.clearAll();
    }

    @Override
    public final Map<String, ?> getAll() {
        return this.delegate.getAll();
    }

    @Override
    public final void clear() {
        this.delegate.clear();
    }

    @Override
    public final int getInt(String key, int defValue) {
        return TextUtils.isEmpty(key) ? defValue : this.delegate.getInt(key, defValue);
    }

    @Override
    public final boolean putInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        boolean res = this.delegate.putInt(key, value);
        // Listeners hear only successful writes; if the delegate returns false, no event is sent.
        // The other put methods and remove follow the same pattern.
        if (res) {
            notifyListeners(false, key);
        }
        return res;
    }

    @Override
    public final boolean putDouble(String key, double value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        boolean res = this.delegate.putDouble(key, value);
        if (res) {
            notifyListeners(false, key);
        }
        return res;
    }

    @Override
    public final double getDouble(String key, double defValue) {
        return TextUtils.isEmpty(key) ? defValue : this.delegate.getDouble(key, defValue);
    }

    @Override
    public final boolean putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        boolean res = this.delegate.putLong(key, value);
        if (res) {
            notifyListeners(false, key);
        }
        return res;
    }

    @Override
    public final long getLong(String key, long defValue) {
        return TextUtils.isEmpty(key) ? defValue : this.delegate.getLong(key, defValue);
    }

    @Override
    public final boolean putFloat(String key, float value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        boolean res = this.delegate.putFloat(key, value);
        if (res) {
            notifyListeners(false, key);
        }
        return res;
    }

    @Override
    public final float getFloat(String key, float defValue) {
        return TextUtils.isEmpty(key) ? defValue : this.delegate.getFloat(key, defValue);
    }

    @Override
    public final boolean putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        boolean res = this.delegate.putBoolean(key, value);
        if (res) {
            notifyListeners(false, key);
        }
        return res;
    }

    @Override
    public final boolean getBoolean(String key, boolean defValue) {
        return TextUtils.isEmpty(key) ? defValue : this.delegate.getBoolean(key, defValue);
    }

    @Override
    public final boolean putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        boolean res = this.delegate.putString(key, value);
        if (res) {
            notifyListeners(false, key);
        }
        return res;
    }

    @Override
    public final String getString(String key, String defValue) {
        return TextUtils.isEmpty(key) ? defValue : this.delegate.getString(key, defValue);
    }

    @Override
    public final boolean putBytes(String key, byte[] value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        boolean res = this.delegate.putBytes(key, value);
        if (res) {
            notifyListeners(false, key);
        }
        return res;
    }

    @Override
    public final byte[] getBytes(String key, byte[] defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        return this.delegate.getBytes(key, defValue);
    }

    @Override
    public final boolean putStringSet(String key, Set<String> value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        boolean res = this.delegate.putStringSet(key, value);
        if (res) {
            notifyListeners(false, key);
        }
        return res;
    }

    @Override
    public final Set<String> getStringSet(String key, Set<String> defValue) {
        return TextUtils.isEmpty(key) ? defValue : this.delegate.getStringSet(key, defValue);
    }

    @Override
    public final <T> boolean putObject(String key, T value, StringSerializer<T> serializer) {
        // A null value or serializer is rejected with false rather than passed on, so putObject
        // cannot be used to delete a key.
        if (TextUtils.isEmpty(key) || value == null || serializer == null) {
            return false;
        }
        boolean res = this.delegate.putObject(key, value, serializer);
        if (res) {
            notifyListeners(false, key);
        }
        return res;
    }

    @Override
    public final <T> T getObject(String key, StringSerializer<T> serializer, T defValue) {
        if (TextUtils.isEmpty(key) || serializer == null) {
            return defValue;
        }
        return this.delegate.getObject(key, serializer, defValue);
    }

    @Override
    public final <T> void get(final String key, final StringSerializer<T> serializer, final ResultCallback<T> callback, final T defValue) {
        // The executor must be set (by CIPStorageGlobal.init or applyConfig) and must be a
        // HandlerIdleScheduler, as the cast requires.
        TaskExecutor executor = CIPStorageGlobal.taskExecutor;
        ((HandlerIdleScheduler) executor).post(new Runnable() {
            @Override
            public final void run() {
                // Reads with a null default, so a missing or undecodable entry gives null; the
                // callback then gets false with defValue. For example, an absent key yields
                // onResult(false, defValue).
                Object result = ListenableStorage.this.getObject(key, serializer, null);
                ResultCallback resultCallback = callback;
                if (resultCallback != null) {
                    boolean isSuccess = result != null;
                    String name = ListenableStorage.this.storageName;
                    resultCallback.onResult(isSuccess, isSuccess ? result : defValue);
                }
            }
        });
    }

    @Override
    public final <T> void put(final String key, final T value, final StringSerializer<T> serializer, final ResultCallback<T> callback) {
        TaskExecutor executor = CIPStorageGlobal.taskExecutor;
        ((HandlerIdleScheduler) executor).post(new Runnable() {
            @Override
            public final void run() {
                // The callback gets putObject's result together with the value that was passed in,
                // whether or not the write succeeded.
                boolean ok = ListenableStorage.this.putObject(key, value, serializer);
                ResultCallback resultCallback = callback;
                if (resultCallback != null) {
                    String name = ListenableStorage.this.storageName;
                    resultCallback.onResult(ok, value);
                }
            }
        });
    }

    @Override
    public final boolean remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        boolean res = this.delegate.remove(key);
        if (res) {
            notifyListeners(false, key);
        }
        return res;
    }

    @Override
    public final Set<String> getKeys() {
        return this.delegate.getKeys();
    }

    @Override
    public final long getTotalSize() {
        return this.delegate.getTotalSize();
    }

    @Override
    public final void release() {
        // The delegate is released first; listeners then get onFinish with no key.
        this.delegate.release();
        notifyListeners(true, null);
    }

    @Override
    public final void sync() {
        this.delegate.sync();
    }
}
