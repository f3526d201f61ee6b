/*
 * Serves one process-wide instance that wraps a CIPStorageCenter store and SharedPreferences, plus
 * two file-directory lookups. init must run once first to set the context, the fixed key prefix
 * and the store name. getStorage then lazily opens a storage named prefix:storeName and caches it.
 * Readers look for the storeName-prefixed key in that storage and, if it is absent, read the bare
 * key from the SharedPreferences file named by the storeName argument. Writers only touch the
 * storage. Each method first offers its arguments to PatchProxy and returns the dispatched result
 * instead when support is reported.
 */
package com.meituan.retail.c.android.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

public final class AppConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The JVM creates instance only when Holder is first touched, which happens in getInstance.
     * Creation is therefore lazy and needs no explicit locking.
     */
    public static final class Holder {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SuppressLint({"StaticFieldLeak"})
        public static final AppConfig instance = new AppConfig();
    }

    /**
     * The constructor is public, so this is the way to reach the shared copy that init configures.
     */
    public static AppConfig getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 6081106)) {
            return (AppConfig) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 6081106);
        }
        return Holder.instance;
    }

    /**
     * getStorage creates this on first use and reuses it afterwards; it is null until the first
     * read or write.
     */
    public CIPStorageCenter storage;
    public Context context;
    /**
     * init sets this to "chaoshi". It forms the first half of the storage name and is the prefix
     * passed for file directories.
     */
    public String keyPrefix;
    /**
     * Only getStorage uses this field. The typed getters and setters take their own storeName
     * argument for key prefixes and the preferences file.
     */
    public String storeName;
    /**
     * Set by the first init call, so later calls keep the first context and store name.
     */
    public boolean initialized;

    /**
     * Joins prefix and key with a colon, or returns the key alone when the prefix is null or
     * empty. For example, ("cart", "sku") gives "cart:sku", while (null, "sku") and ("", "sku")
     * both give "sku".
     */
    public static String prefixedKey(String prefix, String key) {
        return (PatchProxy.isSupport(new Object[]{prefix, key}, null, changeQuickRedirect, 12387682)) ? (String) PatchProxy.accessDispatch(new Object[]{prefix, key}, null, changeQuickRedirect, 12387682) : !TextUtils.isEmpty(prefix) ? prefix + ":" + key : key;
    }

    /**
     * Opens the private preferences file whose name is the prefix. It serves only as the read
     * fallback and for clearLocationCityName.
     */
    public final SharedPreferences getPreferences(String prefix) {
        return (PatchProxy.isSupport(new Object[]{prefix}, this, changeQuickRedirect, 5065255)) ? (SharedPreferences) PatchProxy.accessDispatch(new Object[]{prefix}, this, changeQuickRedirect, 5065255) : context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
    }

    /**
     * Only resets initialized; context, names and storage stay null until init and getStorage fill
     * them.
     */
    public AppConfig() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 11609475)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 11609475);
            return;
        }
        initialized = false;
    }

    /**
     * Only the first call takes effect, and a later call with another context or storeName is
     * ignored. The key prefix is not a parameter and is always "chaoshi".
     */
    public final void init(Context context, String storeName) {
        if (PatchProxy.isSupport(new Object[]{context, storeName, "chaoshi"}, this, changeQuickRedirect, 15219663)) {
            PatchProxy.accessDispatch(new Object[]{context, storeName, "chaoshi"}, this, changeQuickRedirect, 15219663);
            return;
        }
        if (initialized) {
            return;
        }
        this.context = context;
        this.storeName = storeName;
        this.keyPrefix = "chaoshi";
        initialized = true;
    }

    public final CIPStorageCenter getStorage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 16136644)) {
            return (CIPStorageCenter) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 16136644);
        }
        // Builds the storage name as keyPrefix:storeName; for example, init(ctx, "main") yields
        // "chaoshi:main". Both fields are null before init, so init must come before the first
        // read or write.
        return storage != null ? storage : (storage = CIPStorageCenter.instance(context, keyPrefix + ":" + storeName));
    }

    public final String getString(String key, String defValue, String storeName) {
        if (PatchProxy.isSupport(new Object[]{key, defValue, storeName}, this, changeQuickRedirect, 2436056)) {
            return (String) PatchProxy.accessDispatch(new Object[]{key, defValue, storeName}, this, changeQuickRedirect, 2436056);
        }
        // Every typed accessor uses the DEFAULT scope. The second PatchProxy check below passes
        // that scope along as an extra argument.
        StorageScope group = StorageScope.DEFAULT;
        if (PatchProxy.isSupport(new Object[]{key, defValue, group, storeName}, this, changeQuickRedirect, 13577616)) {
            return (String) PatchProxy.accessDispatch(new Object[]{key, defValue, group, storeName}, this, changeQuickRedirect, 13577616);
        }
        final CIPStorageCenter storage = getStorage();
        // The prefixed key wins whenever it exists in storage; otherwise the bare key is read from
        // the preferences file named storeName. With storeName "cart" and key "sku", storage is
        // checked for "cart:sku", and the fallback reads "sku" from the "cart" file.
        if (!storage.isExist(prefixedKey(storeName, key), group)) {
            return getPreferences(storeName).getString(key, defValue);
        }
        return storage.getString(prefixedKey(storeName, key), defValue, group);
    }

    public final long getLong(String key, long fallback, String storeName) {
        if (PatchProxy.isSupport(new Object[]{key, new Long(fallback), storeName}, this, changeQuickRedirect, 13351140)) {
            return (Long) PatchProxy.accessDispatch(new Object[]{key, new Long(fallback), storeName}, this, changeQuickRedirect, 13351140);
        }
        StorageScope group = StorageScope.DEFAULT;
        if (PatchProxy.isSupport(new Object[]{key, new Long(fallback), group, storeName}, this, changeQuickRedirect, 3192125)) {
            return (Long) PatchProxy.accessDispatch(new Object[]{key, new Long(fallback), group, storeName}, this, changeQuickRedirect, 3192125);
        }
        final CIPStorageCenter storage = getStorage();
        if (!storage.isExist(prefixedKey(storeName, key), group)) {
            // Same storage-then-preferences order as getString; returns fallback when neither
            // source holds the key.
            return getPreferences(storeName).getLong(key, fallback);
        }
        return storage.getLong(prefixedKey(storeName, key), fallback, group);
    }

    /**
     * Takes no default, so a key missing from both sources reads as 0.
     */
    public final int getInt(String key, String storeName) {
        if (PatchProxy.isSupport(new Object[]{key, new Integer(0), storeName}, this, changeQuickRedirect, 15833521)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{key, new Integer(0), storeName}, this, changeQuickRedirect, 15833521);
        }
        StorageScope group = StorageScope.DEFAULT;
        if (PatchProxy.isSupport(new Object[]{key, new Integer(0), group, storeName}, this, changeQuickRedirect, 9566130)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{key, new Integer(0), group, storeName}, this, changeQuickRedirect, 9566130);
        }
        final CIPStorageCenter storage = getStorage();
        if (!storage.isExist(prefixedKey(storeName, key), group)) {
            return getPreferences(storeName).getInt(key, 0);
        }
        return storage.getInteger(prefixedKey(storeName, key), 0, group);
    }

    public final boolean putString(String key, String value, String storeName) {
        if (PatchProxy.isSupport(new Object[]{key, value, storeName}, this, changeQuickRedirect, 2807657)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{key, value, storeName}, this, changeQuickRedirect, 2807657);
        }
        StorageScope group = StorageScope.DEFAULT;
        if (PatchProxy.isSupport(new Object[]{key, value, group, storeName}, this, changeQuickRedirect, 8788621)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{key, value, group, storeName}, this, changeQuickRedirect, 8788621);
        }
        // A null value is stored as the empty string, so a later getString returns "" rather than
        // defValue. The write goes only to storage, and because readers check storage first, it
        // shadows any older value in the preferences file.
        return getStorage().setString(prefixedKey(storeName, key), value == null ? "" : value, group);
    }

    public final boolean putLong(String key, long value, String storeName) {
        if (PatchProxy.isSupport(new Object[]{key, new Long(value), storeName}, this, changeQuickRedirect, 13782623)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{key, new Long(value), storeName}, this, changeQuickRedirect, 13782623);
        }
        StorageScope group = StorageScope.DEFAULT;
        if (PatchProxy.isSupport(new Object[]{key, new Long(value), group, storeName}, this, changeQuickRedirect, 6516798)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{key, new Long(value), group, storeName}, this, changeQuickRedirect, 6516798);
        }
        // Returns whatever setLong reports; nothing is written to SharedPreferences.
        return getStorage().setLong(prefixedKey(storeName, key), value, group);
    }

    public final boolean putInt(String key, int value, String storeName) {
        if (PatchProxy.isSupport(new Object[]{key, new Integer(value), storeName}, this, changeQuickRedirect, 15470420)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{key, new Integer(value), storeName}, this, changeQuickRedirect, 15470420);
        }
        StorageScope group = StorageScope.DEFAULT;
        if (PatchProxy.isSupport(new Object[]{key, new Integer(value), group, storeName}, this, changeQuickRedirect, 13021793)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{key, new Integer(value), group, storeName}, this, changeQuickRedirect, 13021793);
        }
        return getStorage().setInteger(prefixedKey(storeName, key), value, group);
    }

    /**
     * Uses the same lookup order as getString. The boolean travels to PatchProxy as a byte, 1 for
     * true and 0 for false.
     */
    public final boolean getBoolean(String key, boolean defValue, String storeName) {
        if (PatchProxy.isSupport(new Object[]{key, Byte.valueOf(defValue ? (byte) 1 : (byte) 0), storeName}, this, changeQuickRedirect, 4678492)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{key, Byte.valueOf(defValue ? (byte) 1 : (byte) 0), storeName}, this, changeQuickRedirect, 4678492);
        }
        StorageScope group = StorageScope.DEFAULT;
        if (PatchProxy.isSupport(new Object[]{key, Byte.valueOf(defValue ? (byte) 1 : (byte) 0), group, storeName}, this, changeQuickRedirect, 16309986)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{key, Byte.valueOf(defValue ? (byte) 1 : (byte) 0), group, storeName}, this, changeQuickRedirect, 16309986);
        }
        final CIPStorageCenter storage = getStorage();
        if (!storage.isExist(prefixedKey(storeName, key), group)) {
            return getPreferences(storeName).getBoolean(key, defValue);
        }
        return storage.getBoolean(prefixedKey(storeName, key), defValue, group);
    }

    public final boolean putBoolean(String key, boolean value, String storeName) {
        if (PatchProxy.isSupport(new Object[]{key, Byte.valueOf(value ? (byte) 1 : (byte) 0), storeName}, this, changeQuickRedirect, 9020602)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{key, Byte.valueOf(value ? (byte) 1 : (byte) 0), storeName}, this, changeQuickRedirect, 9020602);
        }
        StorageScope group = StorageScope.DEFAULT;
        if (PatchProxy.isSupport(new Object[]{key, Byte.valueOf(value ? (byte) 1 : (byte) 0), group, storeName}, this, changeQuickRedirect, 9903077)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{key, Byte.valueOf(value ? (byte) 1 : (byte) 0), group, storeName}, this, changeQuickRedirect, 9903077);
        }
        // Like the other setters, writes to storage only, which then shadows the preferences
        // fallback on the next read.
        return getStorage().setBoolean(prefixedKey(storeName, key), value, group);
    }

    /**
     * Deletes the location_city_name_in_Service_Area entry from both places a reader could find
     * it, so neither storage nor the fallback file returns the old value afterwards.
     */
    public final boolean clearLocationCityName(String storeName) {
        if (PatchProxy.isSupport(new Object[]{"location_city_name_in_Service_Area", storeName}, this, changeQuickRedirect, 12269010)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{"location_city_name_in_Service_Area", storeName}, this, changeQuickRedirect, 12269010);
        }
        StorageScope group = StorageScope.DEFAULT;
        if (PatchProxy.isSupport(new Object[]{"location_city_name_in_Service_Area", group, storeName}, this, changeQuickRedirect, 11715265)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{"location_city_name_in_Service_Area", group, storeName}, this, changeQuickRedirect, 11715265);
        }
        CIPStorageCenter storage = getStorage();
        // The preferences file is only touched when storeName is non-empty. The removal is applied
        // asynchronously through apply, and its outcome does not affect the return value.
        if (!TextUtils.isEmpty(storeName)) {
            getPreferences(storeName).edit().remove("location_city_name_in_Service_Area").apply();
        }
        // The result reflects only the storage removal of the prefixed key.
        return storage.remove(prefixedKey(storeName, "location_city_name_in_Service_Area"), group);
    }

    /**
     * Asks CIPStorageCenter for an external directory under keyPrefix with the subfolder
     * "downloads". It relies on init having set context and keyPrefix.
     */
    public final File getDownloadsDir() {
        if (PatchProxy.isSupport(new Object[]{"downloads"}, this, changeQuickRedirect, 2331991)) {
            return (File) PatchProxy.accessDispatch(new Object[]{"downloads"}, this, changeQuickRedirect, 2331991);
        }
        return CIPStorageCenter.requestExternalFilePath(context, keyPrefix, "downloads");
    }

    /**
     * Same lookup in the internal file space, with null passed for the subfolder.
     */
    public final File getFilesDir() {
        if (PatchProxy.isSupport(new Object[]{null}, this, changeQuickRedirect, 12303884)) {
            return (File) PatchProxy.accessDispatch(new Object[]{null}, this, changeQuickRedirect, 12303884);
        }
        return CIPStorageCenter.requestFilePath(context, keyPrefix, null);
    }

}
