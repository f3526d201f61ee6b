/*
 * Each channel and process mode gets one shared center through instance, which also repoints it at
 * the caller's application context. Every typed read goes through raw, which fetches the scope
 * file's whole map and falls back to the caller's default when the stored type differs. Every
 * write goes through commit, which writes synchronously and, only on success, notifies listeners
 * on the main thread. File and directory names of user scopes include the current user id, so
 * changing the user switches which files later calls open.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Key-value storage of one channel, kept in SharedPreferences files (one file per scope: storage
 * or cache, shared or of the current user), and the directories for a channel's files.
 * Mode 1 serves one process; mode 2 reopens the file on each access, so writes of other processes
 * are seen. Values SharedPreferences has no type for (double, bytes, objects, parcelables) are
 * kept as strings.
 */
public final class CIPStorageCenter {
    /**
     * The mode only changes the flags given to getSharedPreferences; any value other than 2
     * behaves as single-process.
     */
    public static final int MODE_SINGLE_PROCESS = 1;
    public static final int MODE_MULTI_PROCESS = 2;


    /**
     * volatile because instance may swap it on one thread while reads and writes on other threads
     * use it to open files.
     */
    public volatile Context context;
    public final String channel;
    public final int mode;
    /**
     * Guarded by its own monitor; notifyListeners calls a copy, so listeners may register or
     * unregister while being called.
     */
    public final ArrayList<StatusListener> listeners = new ArrayList<>();

    /** Marker for listeners of the deprecated center API. */
    public interface CenterListener {
    }

    /**
     * Callers normally use instance, which caches centers; building one directly bypasses that
     * cache.
     */
    public CIPStorageCenter(Context context, String channel, int mode) {
        this.context = context;
        this.channel = channel;
        this.mode = mode;
    }

    /** Sets up the storage globals (a null config takes the defaults). */
    public static void initWithEnvironment(Context context, StorageConfig storageConfig) {
        CIPStorageGlobal.init(context, storageConfig);
    }

    public static CIPStorageCenter instance(Context context, String channel) {
        return instance(context, channel, MODE_SINGLE_PROCESS);
    }

    /** One center per channel and mode; a null context or empty channel gives an IllegalArgumentException. */
    public static CIPStorageCenter instance(Context context, String channel, int mode) {
        if (TextUtils.isEmpty(channel)) {
            throw new IllegalArgumentException("CIPStorageCenter needs a channel name");
        }
        CIPStorageGlobal.init(context, null);
        // Example: channel pay in mode 2 gives the key pay#2. Both modes of one channel are
        // separate centers, yet prefsName ignores the mode, so they open the same files.
        String key = channel + "#" + mode;
        CIPStorageCenter center = StorageRegistry.centers.get(key);
        if (center == null) {
            center = new CIPStorageCenter(CIPStorageGlobal.appContext, channel, mode);
            // When another center is already stored under the key, that one is kept and the one
            // just built is dropped.
            CIPStorageCenter prior = StorageRegistry.centers.putIfAbsent(key, center);
            center = prior != null ? prior : center;
        }
        // A new application (a new test run in this process) gets its own files.
        Context app = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The cached center always follows the latest non-null context passed in; a null context
        // leaves it unchanged.
        if (app != null && center.context != app) {
            center.context = app;
        }
        return center;
    }

    public static CIPStorageCenter getInstance(Context context, String channel, int mode) {
        return instance(context, channel, mode);
    }

    /**
     * Read each time a user scope's file or directory name is built, so its value at call time
     * picks the files.
     */
    public static String currentUser() {
        return CIPStorageGlobal.getUserId();
    }

    /** Later reads and writes of user-related scopes go to the files of this user. */
    public static void updateUserId(String newUserId, Context context) {
        CIPStorageGlobal.init(context, null);
        CIPStorageGlobal.setUserId(newUserId);
    }

    /** Files are opened and closed by each read and write, so no descriptor is held to release. */
    public static int releaseRecyclableChannelFd() {
        return 0;
    }

    public static File requestFilePath(Context context, String channel, String name) {
        return requestFilePath(context, channel, name, StorageScope.DEFAULT);
    }

    /**
     * files/ (storage scopes) or cache/ (cache scopes), then cips/common or cips/user/ID, then
     * the channel. The channel directory is made; name (a file or folder below it) is not.
     */
    public static File requestFilePath(Context context, String channel, String name, StorageScope scope) {
        // A null context or an empty channel gives null instead of a path.
        if (context == null || TextUtils.isEmpty(channel)) {
            return null;
        }
        StorageScope s = scope != null ? scope : StorageScope.DEFAULT;
        // Example: a storage scope that is not user related, channel pay and name a.txt give
        // filesDir/cips/common/pay/a.txt.
        return channelFile(s.isStorage ? context.getFilesDir() : context.getCacheDir(), channel, name, s);
    }

    public static File requestExternalFilePath(Context context, String channel, String name) {
        return requestExternalFilePath(context, channel, name, StorageScope.DEFAULT);
    }

    /** Like requestFilePath on the external files or cache dir; internal storage when none is mounted. */
    public static File requestExternalFilePath(Context context, String channel, String name, StorageScope scope) {
        if (context == null || TextUtils.isEmpty(channel)) {
            return null;
        }
        StorageScope s = scope != null ? scope : StorageScope.DEFAULT;
        File root = s.isStorage ? context.getExternalFilesDir(null) : context.getExternalCacheDir();
        if (root == null) {
            root = s.isStorage ? context.getFilesDir() : context.getCacheDir();
        }
        return channelFile(root, channel, name, s);
    }

    public static File channelFile(File root, String channel, String name, StorageScope scope) {
        // For user 42 the directory is root/cips/user/42/channel; a null user id becomes the text
        // null in the path.
        File dir = new File(new File(root, scope.isUserRelated ? "cips/user/" + currentUser() : "cips/common"), channel);
        if (!dir.exists()) {
            // mkdirs also makes the missing cips and user parent directories.
            dir.mkdirs();
        }
        return TextUtils.isEmpty(name) ? dir : new File(dir, name);
    }

    public final String prefsName(StorageScope scope) {
        // Example: a cache scope that is user related, user 42 and channel pay give
        // cips_c_u_42_pay; a storage scope that is not user related gives cips_s_pay.
        return "cips_" + (scope.isStorage ? "s" : "c") + (scope.isUserRelated ? "_u_" + currentUser() : "") + "_" + this.channel;
    }

    @SuppressWarnings("deprecation")
    public final SharedPreferences prefs(StorageScope scope) {
        StorageScope s = scope != null ? scope : StorageScope.DEFAULT;
        // MODE_MULTI_PROCESS makes the platform recheck the file on disk when prefs are fetched,
        // so writes from other processes are picked up.
        int flags = this.mode == MODE_MULTI_PROCESS ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        // The platform keeps one SharedPreferences per file name in a process, so every center and
        // call using this name shares it.
        return this.context.getSharedPreferences(prefsName(s), flags);
    }

    public final SharedPreferences asSharedPreferences() {
        // Each call builds a new wrapper bound to this center and the default scope.
        return new CIPStorageSharedPreferences(this, StorageScope.DEFAULT);
    }

    // ---- listeners ----

    public final void registerCIPStorageChangeListener(StatusListener listener) {
        // Null is ignored; a listener added twice is called twice for each event.
        if (listener != null) {
            synchronized (this.listeners) {
                this.listeners.add(listener);
            }
        }
    }

    public final void unregisterCIPStorageChangeListener(StatusListener listener) {
        synchronized (this.listeners) {
            // ArrayList.remove drops one occurrence, so a listener added twice needs two removals.
            this.listeners.remove(listener);
        }
    }

    /** A changed key gives onEvent(channel, key), a cleared scope onFinish(), on the main thread. */
    public final void notifyListeners(final String key, final boolean finished) {
        final ArrayList<StatusListener> copy;
        synchronized (this.listeners) {
            // With no listeners it returns before any copy or main-thread post.
            if (this.listeners.isEmpty()) {
                return;
            }
            // The snapshot is taken under the lock, so callbacks run without holding it and later
            // list changes do not affect this round.
            copy = new ArrayList<>(this.listeners);
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (StatusListener l : copy) {
                    if (finished) {
                        l.onFinish();
                    } else {
                        l.onEvent(CIPStorageCenter.this.channel, key);
                    }
                }
            }
        };
        // On the main thread listeners run before the write call returns; from other threads they
        // run later through a posted message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public final boolean commit(String key, SharedPreferences.Editor editor) {
        // commit blocks until the file is written, and only a successful write notifies listeners.
        boolean ok = editor.commit();
        if (ok) {
            notifyListeners(key, false);
        }
        return ok;
    }

    public final Object raw(String key, StorageScope scope) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Typed SharedPreferences getters throw ClassCastException on a value of another type;
        // reading the raw object lets each getter below fall back to its default instead.
        return prefs(scope).getAll().get(key);
    }

    // ---- existence, removal ----

    public final boolean isExist(String key) {
        return isExist(key, StorageScope.DEFAULT);
    }

    public final boolean isExist(String key, StorageScope scope) {
        // An empty key counts as absent without opening the file.
        return !TextUtils.isEmpty(key) && prefs(scope).contains(key);
    }

    public final boolean remove(String key) {
        return remove(key, StorageScope.DEFAULT);
    }

    public final boolean remove(String key, StorageScope scope) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // Listeners hear the removal as a change of that key.
        return commit(key, prefs(scope).edit().remove(key));
    }

    public final boolean clear(StorageScope scope) {
        return clearScopes(scope != null ? scope : StorageScope.DEFAULT);
    }

    public final boolean clearByDefaultConfig() {
        return clearScopes(StorageScope.DEFAULT);
    }

    public final boolean removeCacheObject() {
        return clearScopes(StorageScope.NEITHER, StorageScope.USER_RELATED);
    }

    public final boolean removeStorageObject() {
        return clearScopes(StorageScope.STORAGE, StorageScope.BOTH);
    }

    public final boolean removeNonUserObject() {
        return clearScopes(StorageScope.STORAGE, StorageScope.NEITHER);
    }

    public final boolean removeUserData() {
        return clearScopes(StorageScope.BOTH, StorageScope.USER_RELATED);
    }

    public final boolean removeChannelObject() {
        return clearScopes(StorageScope.STORAGE, StorageScope.BOTH, StorageScope.NEITHER, StorageScope.USER_RELATED);
    }

    public final boolean clearScopes(StorageScope... scopes) {
        boolean ok = true;
        for (StorageScope scope : scopes) {
            // &= rather than && keeps clearing the remaining scopes after one fails; the result is
            // false if any commit failed.
            ok &= prefs(scope).edit().clear().commit();
        }
        // onFinish is sent once per call, even when a clear failed or no scopes were given.
        notifyListeners(null, true);
        return ok;
    }

    /** Writes are committed as they are made, so nothing is left to flush. */
    public final void sync() {
    }

    // ---- bulk read ----

    public final Map<String, Object> getAll() {
        return getAll(StorageScope.DEFAULT);
    }

    /** StorageScope.ALL merges the four scopes; a later scope wins on a shared key. */
    public final Map<String, Object> getAll(StorageScope scope) {
        HashMap<String, Object> result = new HashMap<>();
        // With ALL, each scope's file is read in the order StorageScope.all returns.
        List<StorageScope> scopes = scope == StorageScope.ALL ? StorageScope.all() : java.util.Collections.singletonList(scope);
        for (StorageScope s : scopes) {
            result.putAll(prefs(s).getAll());
        }
        return result;
    }

    // ---- typed values ----

    public final boolean setBoolean(String key, boolean value) {
        return setBoolean(key, value, StorageScope.DEFAULT);
    }

    public final boolean setBoolean(String key, boolean value, StorageScope scope) {
        // An empty key writes nothing and returns false, and && skips opening the file.
        return !TextUtils.isEmpty(key) && commit(key, prefs(scope).edit().putBoolean(key, value));
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue, StorageScope.DEFAULT);
    }

    public final boolean getBoolean(String key, boolean defaultValue, StorageScope scope) {
        Object v = raw(key, scope);
        // A missing value or one stored with another type returns the default rather than
        // throwing.
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public final boolean setInteger(String key, int value) {
        return setInteger(key, value, StorageScope.DEFAULT);
    }

    public final boolean setInteger(String key, int value, StorageScope scope) {
        return !TextUtils.isEmpty(key) && commit(key, prefs(scope).edit().putInt(key, value));
    }

    public final int getInteger(String key, int defaultValue) {
        return getInteger(key, defaultValue, StorageScope.DEFAULT);
    }

    public final int getInteger(String key, int defaultValue, StorageScope scope) {
        Object v = raw(key, scope);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public final boolean setLong(String key, long value) {
        return setLong(key, value, StorageScope.DEFAULT);
    }

    public final boolean setLong(String key, long value, StorageScope scope) {
        return !TextUtils.isEmpty(key) && commit(key, prefs(scope).edit().putLong(key, value));
    }

    public final long getLong(String key, long defaultValue) {
        return getLong(key, defaultValue, StorageScope.DEFAULT);
    }

    /** An int stored under the key is widened. */
    public final long getLong(String key, long defaultValue, StorageScope scope) {
        Object v = raw(key, scope);
        return v instanceof Long || v instanceof Integer ? ((Number) v).longValue() : defaultValue;
    }

    public final boolean setFloat(String key, float value) {
        return setFloat(key, value, StorageScope.DEFAULT);
    }

    public final boolean setFloat(String key, float value, StorageScope scope) {
        return !TextUtils.isEmpty(key) && commit(key, prefs(scope).edit().putFloat(key, value));
    }

    public final float getFloat(String key, float defaultValue) {
        return getFloat(key, defaultValue, StorageScope.DEFAULT);
    }

    public final float getFloat(String key, float defaultValue, StorageScope scope) {
        Object v = raw(key, scope);
        return v instanceof Float ? (Float) v : defaultValue;
    }

    public final boolean setDouble(String key, double value) {
        return setDouble(key, value, StorageScope.DEFAULT);
    }

    /** Kept as its decimal string. */
    public final boolean setDouble(String key, double value, StorageScope scope) {
        // Example: 0.1 is stored as the text 0.1, and getDouble parses it back.
        return !TextUtils.isEmpty(key) && commit(key, prefs(scope).edit().putString(key, Double.toString(value)));
    }

    public final double getDouble(String key, double defaultValue) {
        return getDouble(key, defaultValue, StorageScope.DEFAULT);
    }

    public final double getDouble(String key, double defaultValue, StorageScope scope) {
        Object v = raw(key, scope);
        // Numbers written by setInteger, setLong or setFloat are read as doubles too.
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String) {
            try {
                return Double.parseDouble((String) v);
            } catch (NumberFormatException e) {
                // A string that does not parse, such as one written by setString, gives the
                // default.
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public final boolean setString(String key, String value) {
        return setString(key, value, StorageScope.DEFAULT);
    }

    /** A null value removes the key. */
    public final boolean setString(String key, String value, StorageScope scope) {
        return !TextUtils.isEmpty(key) && commit(key, prefs(scope).edit().putString(key, value));
    }

    public final String getString(String key, String defaultValue) {
        return getString(key, defaultValue, StorageScope.DEFAULT);
    }

    public final String getString(String key, String defaultValue, StorageScope scope) {
        Object v = raw(key, scope);
        return v instanceof String ? (String) v : defaultValue;
    }

    public final boolean setStringSet(String key, Set<String> value) {
        return setStringSet(key, value, StorageScope.DEFAULT);
    }

    public final boolean setStringSet(String key, Set<String> value, StorageScope scope) {
        return !TextUtils.isEmpty(key) && commit(key, prefs(scope).edit().putStringSet(key, value));
    }

    public final Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getStringSet(key, defaultValue, StorageScope.DEFAULT);
    }

    @SuppressWarnings("unchecked")
    public final Set<String> getStringSet(String key, Set<String> defaultValue, StorageScope scope) {
        Object v = raw(key, scope);
        // The element type is not checked; SharedPreferences string sets only hold strings.
        return v instanceof Set ? (Set<String>) v : defaultValue;
    }

    public final boolean setBytes(String key, byte[] value) {
        return setBytes(key, value, StorageScope.DEFAULT);
    }

    /** Kept as Base64 text; null removes the key. */
    public final boolean setBytes(String key, byte[] value, StorageScope scope) {
        // NO_WRAP keeps the text on one line; getBytes decodes it with the same flag.
        return setString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP), scope);
    }

    public final byte[] getBytes(String key, byte[] defaultValue) {
        return getBytes(key, defaultValue, StorageScope.DEFAULT);
    }

    public final byte[] getBytes(String key, byte[] defaultValue, StorageScope scope) {
        // A plain string written by setString that is not valid Base64 makes decode throw, which
        // returns the default.
        String s = getString(key, null, scope);
        if (s == null) {
            return defaultValue;
        }
        try {
            return Base64.decode(s, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public final <T> boolean setObject(String key, T value, StringSerializer<T> serializer) {
        return setObject(key, value, serializer, StorageScope.DEFAULT);
    }

    /** The serializer's string is stored; a null value or serializer stores nothing. */
    public final <T> boolean setObject(String key, T value, StringSerializer<T> serializer, StorageScope scope) {
        if (value == null || serializer == null) {
            return false;
        }
        String s = serializer.serializeAsString(value);
        // A serializer that returns null stores nothing and returns false.
        return s != null && setString(key, s, scope);
    }

    public final <T> T getObject(String key, StringSerializer<T> serializer, T defaultValue) {
        return getObject(key, serializer, StorageScope.DEFAULT, defaultValue);
    }

    /** The default comes back when nothing is stored or the serializer gives null or fails. */
    public final <T> T getObject(String key, StringSerializer<T> serializer, StorageScope scope, T defaultValue) {
        String s = getString(key, null, scope);
        if (s == null || serializer == null) {
            return defaultValue;
        }
        try {
            T value = serializer.deserializeFromString(s);
            return value != null ? value : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** Writes on a background thread; the callback, if any, hears the outcome and the value. */
    public final <T> void setObjectAsync(final String key, final T value, final StringSerializer<T> serializer, final ResultCallback<T> callback) {
        // Each call starts its own thread, so two async writes to one key may land in either
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = setObject(key, value, serializer);
                if (callback != null) {
                    // The callback runs on that background thread, not on the caller's thread.
                    callback.onResult(ok, value);
                }
            }
        }, "cips-async").start();
    }

    /** The parcel's bytes, as Base64 text. */
    public final boolean setParcelable(String key, Parcelable value) {
        if (value == null) {
            // Null removes the key rather than storing an empty parcel.
            return remove(key);
        }
        Parcel parcel = Parcel.obtain();
        try {
            // marshall throws for a parcel that holds live objects such as binders or file
            // descriptors; that exception reaches the caller after the parcel is recycled.
            value.writeToParcel(parcel, 0);
            return setBytes(key, parcel.marshall());
        } finally {
            // Recycled in finally so the pooled parcel is returned even when writing throws.
            parcel.recycle();
        }
    }

    public final <T extends Parcelable> T getParcelable(String key, Parcelable.Creator<T> creator) {
        // Reads the default scope only, matching where setParcelable writes.
        byte[] bytes = getBytes(key, null);
        if (bytes == null || creator == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end; rewinding to 0 lets the creator read from
            // the start.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } catch (RuntimeException e) {
            // Bytes that do not fit the creator's layout give null rather than an exception.
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
