/*
 * Exposes a key-value store to JavaScript: each bridge method takes a domain and an optional
 * options map, and turns the options into a mode and storage type through StorageOptions. It then
 * gets a CIPStorageCenter for that domain and mode from a cache shared by all methods, and
 * resolves the promise with the store's answer. Methods other than the typed single-value getters
 * reject with WRONG_ARGUMENT when a required argument is empty or null. The typed getters instead
 * resolve the caller's default, both on empty arguments and on exceptions. The cache is cleared
 * when the bridge instance is destroyed.
 */
package com.meituan.android.mrn.debug.module;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageType;
import com.meituan.android.mrn.utils.JsonUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CIPSModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNCIPSModule";
    /**
     * Keyed by domain followed by mode. WeakHashMap holds keys weakly, so an entry can vanish
     * after garbage collection and getCIPStorageCenter then asks CIPStorageCenter.getInstance
     * again.
     */
    private Map<String, CIPStorageCenter> mCache = new WeakHashMap<>();

    public CIPSModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Emptying the cache here stops store instances from being kept by a module whose bridge has
     * gone; a new bridge fills the cache again on demand.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        mCache.clear();
    }

    /**
     * Returns the cached store for this domain and mode, creating and caching it on the first
     * request. The key is the string concatenation, e.g. domain "prefs" with mode 1 gives
     * "prefs1".
     */
    private CIPStorageCenter getCIPStorageCenter(String domain, int mode) {
        String key = domain + mode;
        CIPStorageCenter csc = mCache.get(key);
        if (csc == null) {
            csc = CIPStorageCenter.getInstance(getReactApplicationContext(), domain, mode);
            mCache.put(key, csc);
        }
        return csc;
    }

    /**
     * Resolves every entry of the selected storage type as one JS object; the raw Map cast passes
     * the store's result to makeNativeMap whatever its declared generic type.
     */
    @ReactMethod
    public void getAll(String domain, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            WritableMap map = Arguments.makeNativeMap((Map) getCIPStorageCenter(domain, opt.mode).getAll(opt.storageType));
            promise.resolve(map);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Resolves the store's boolean answer for one key.
     */
    @ReactMethod
    public void isExist(String domain, String key, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            promise.resolve(getCIPStorageCenter(domain, opt.mode).isExist(key, opt.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * The result array is aligned with keys by index; a null entry yields false without querying
     * the store, e.g. keys ["a", null] give [isExist("a"), false].
     */
    @ReactMethod
    public void batchIsExist(String domain, ReadableArray keys, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || keys == null) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            CIPStorageCenter csc = getCIPStorageCenter(domain, opt.mode);
            WritableArray array = Arguments.createArray();
            List<Object> javaKeys = JsonUtils.toList(keys);
            for (Object o : javaKeys) {
                boolean value = o != null && csc.isExist(o.toString(), opt.storageType);
                array.pushBoolean(value);
            }
            promise.resolve(array);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Same index alignment as batchIsExist: each slot holds remove's boolean for that key, and a
     * null key yields false with nothing removed.
     */
    @ReactMethod
    public void batchRemove(String domain, ReadableArray keys, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || keys == null) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            CIPStorageCenter csc = getCIPStorageCenter(domain, opt.mode);
            WritableArray array = Arguments.createArray();
            List<Object> javaKeys = JsonUtils.toList(keys);
            for (Object o : javaKeys) {
                boolean value = o != null && csc.remove(o.toString(), opt.storageType);
                array.pushBoolean(value);
            }
            promise.resolve(array);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Reads one value per key, choosing a typed getter from the default at the same index in
     * values. The result is aligned with keys: a null key yields null, and a key with no matching
     * default is read as a string with a null default. Example: keys ["a","b","c"] and values
     * [true] read "a" with getBoolean defaulting to true, and "b" and "c" with getString
     * defaulting to null.
     */
    @ReactMethod
    public void batchGetValues(String domain, ReadableArray keys, ReadableArray values, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || keys == null) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            CIPStorageCenter csc = getCIPStorageCenter(domain, opt.mode);
            WritableArray array = Arguments.createArray();
            // A null values array counts as zero defaults, so the loop never indexes into it.
            int valuesCount = values == null ? 0 : values.size();
            List<Object> javaKeys = JsonUtils.toList(keys);
            for (int i = 0; i < javaKeys.size(); i++) {
                Object o = javaKeys.get(i);
                if (o == null) {
                    array.pushNull();
                } else {
                    String key = o.toString();
                    // Covers both an empty values array and keys past its end, so values shorter
                    // than keys is allowed.
                    if (valuesCount == 0 || i >= valuesCount) {
                        String value = csc.getString(key, (String)null, opt.storageType);
                        array.pushString(value);
                        continue;
                    }
                    // The default value's type picks the typed getter
                    ReadableType type = values.getType(i);
                    switch (type) {
                        case Boolean:
                            boolean boolValue = csc.getBoolean(key, values.getBoolean(i), opt.storageType);
                            array.pushBoolean(boolValue);
                            break;
                        case Number:
                            double numValue = csc.getDouble(key, values.getDouble(i), opt.storageType);
                            array.pushDouble(numValue);
                            break;
                        case String:
                            String strValue = csc.getString(key, values.getString(i), opt.storageType);
                            array.pushString(strValue);
                            break;
                        // Null, Array and Map defaults all fall back to a string lookup with a
                        // null default.
                        default:
                            String nullValue = csc.getString(key, (String)null, opt.storageType);
                            array.pushString(nullValue);
                            break;
                    }
                }
            }
            promise.resolve(array);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Writes one value per key, taking the value's bridge type to pick the typed setter, and
     * resolves an array of per-key success flags aligned with keys.
     */
    @ReactMethod
    public void batchSetValues(String domain, ReadableArray keys, ReadableArray values, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || keys == null) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            CIPStorageCenter csc = getCIPStorageCenter(domain, opt.mode);
            WritableArray array = Arguments.createArray();
            int valuesCount = values == null ? 0 : values.size();
            List<Object> javaKeys = JsonUtils.toList(keys);
            for (int i = 0; i < javaKeys.size(); i++) {
                Object o = javaKeys.get(i);
                // A null key writes nothing but still reports true, so its slot does not read as a
                // failure.
                if (o == null) {
                    array.pushBoolean(true);
                } else {
                    String key = o.toString();
                    // A key with no matching value is written as a null string, e.g. keys
                    // ["a","b"] with values [1] write 1.0 via setDouble to "a" and null to "b".
                    if (valuesCount == 0 || i >= valuesCount) {
                        array.pushBoolean(csc.setString(key, (String)null, opt.storageType));
                        continue;
                    }
                    ReadableType type = values.getType(i);
                    // Array and Map values match no typed case, so nothing is written and false is
                    // pushed for that key.
                    switch (type) {
                        case Boolean:
                            boolean boolValue = csc.setBoolean(key, values.getBoolean(i), opt.storageType);
                            array.pushBoolean(boolValue);
                            break;
                        case Number:
                            boolean numValue = csc.setDouble(key, values.getDouble(i), opt.storageType);
                            array.pushBoolean(numValue);
                            break;
                        case String:
                            boolean strValue = csc.setString(key, values.getString(i), opt.storageType);
                            array.pushBoolean(strValue);
                            break;
                        case Null:
                            boolean nullValue = csc.setString(key, (String)null, opt.storageType);
                            array.pushBoolean(nullValue);
                            break;
                        default:
                            array.pushBoolean(false);
                            break;
                    }
                }
            }
            promise.resolve(array);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void remove(String domain, String key, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            promise.resolve(getCIPStorageCenter(domain, opt.mode).remove(key, opt.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Resolves clear's result for the whole storage type of this domain and mode, not just one
     * key.
     */
    @ReactMethod
    public void clear(String domain, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            promise.resolve(getCIPStorageCenter(domain, opt.mode).clear(opt.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * A static call on CIPStorageCenter, so it applies across domains; the cached instances are
     * left as they are.
     */
    @ReactMethod
    public void updateUserId(String userId, Promise promise) {
        if (TextUtils.isEmpty(userId)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            CIPStorageCenter.updateUserId(userId, getReactApplicationContext());
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setBoolean(String domain, String key, boolean value, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            promise.resolve(getCIPStorageCenter(domain, opt.mode).setBoolean(key, value, opt.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Unlike the setters, an empty domain or key, or any exception, resolves the caller's default
     * instead of rejecting, so JavaScript always gets a value.
     */
    @ReactMethod
    public void getBoolean(String domain, String key, boolean defaultValue, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) {
            promise.resolve(defaultValue);
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            promise.resolve(getCIPStorageCenter(domain, opt.mode).getBoolean(key, defaultValue, opt.storageType));
        } catch (Exception e) {
            promise.resolve(defaultValue);
            e.printStackTrace();
        }
    }

    /**
     * JavaScript numbers arrive as double; the int cast truncates toward zero and clamps
     * out-of-range values, e.g. 3.9 stores 3, -3.9 stores -3 and 1e10 stores Integer.MAX_VALUE.
     */
    @ReactMethod
    public void setInteger(String domain, String key, double value, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            promise.resolve(getCIPStorageCenter(domain, opt.mode).setInteger(key, (int) value, opt.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * The default is truncated to int before the lookup, but the early-return and exception paths
     * resolve the original double, so a default of 2.5 comes back as 2.5 there while the store
     * sees 2.
     */
    @ReactMethod
    public void getInteger(String domain, String key, double defaultValue, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) {
            promise.resolve(defaultValue);
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            promise.resolve(getCIPStorageCenter(domain, opt.mode).getInteger(key, (int) defaultValue, opt.storageType));
        } catch (Exception e) {
            promise.resolve(defaultValue);
            e.printStackTrace();
        }
    }

    /**
     * The long cast truncates toward zero, so 7.8 stores 7.
     */
    @ReactMethod
    public void setLong(String domain, String key, double value, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            promise.resolve(getCIPStorageCenter(domain, opt.mode).setLong(key, (long) value, opt.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getLong(String domain, String key, double defaultValue, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) {
            promise.resolve(defaultValue);
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            // The long is widened to double; values above 2^53 lose exactness, e.g. 2^53 + 1 comes
            // back as 2^53.
            promise.resolve((double) getCIPStorageCenter(domain, opt.mode).getLong(key, (long) defaultValue, opt.storageType));
        } catch (Exception e) {
            promise.resolve(defaultValue);
            e.printStackTrace();
        }
    }

    /**
     * The value is received as float, so a JS number is narrowed to single precision before it is
     * stored.
     */
    @ReactMethod
    public void setFloat(String domain, String key, float value, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            promise.resolve(getCIPStorageCenter(domain, opt.mode).setFloat(key, value, opt.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getFloat(String domain, String key, float defaultValue, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) {
            promise.resolve(defaultValue);
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            // The float is then widened through its decimal string, so 0.1f reaches JavaScript as
            // 0.1 and not 0.10000000149011612.
            float value = getCIPStorageCenter(domain, opt.mode).getFloat(key, defaultValue, opt.storageType);
            // Going through the decimal string keeps the float's printed value in the double
            promise.resolve(new BigDecimal(String.valueOf(value)).doubleValue());
        } catch (Exception e) {
            promise.resolve(defaultValue);
            e.printStackTrace();
        }
    }

    /**
     * Doubles match JavaScript numbers, so setDouble and getDouble pass values through with no
     * conversion.
     */
    @ReactMethod
    public void setDouble(String domain, String key, double value, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            promise.resolve(getCIPStorageCenter(domain, opt.mode).setDouble(key, value, opt.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getDouble(String domain, String key, double defaultValue, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) {
            promise.resolve(defaultValue);
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            promise.resolve(getCIPStorageCenter(domain, opt.mode).getDouble(key, defaultValue, opt.storageType));
        } catch (Exception e) {
            promise.resolve(defaultValue);
            e.printStackTrace();
        }
    }

    /**
     * Only domain and key are checked, so a null value is passed on to setString as it is.
     */
    @ReactMethod
    public void setString(String domain, String key, String value, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            promise.resolve(getCIPStorageCenter(domain, opt.mode).setString(key, value, opt.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getString(String domain, String key, String defaultValue, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) {
            promise.resolve(defaultValue);
            return;
        }
        try {
            StorageOptions opt = new StorageOptions(options);
            promise.resolve(getCIPStorageCenter(domain, opt.mode).getString(key, defaultValue, opt.storageType));
        } catch (Exception e) {
            promise.resolve(defaultValue);
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Holds the per-call mode and storage type parsed from the options map; both fields are final
     * and set on every constructor path.
     */
    private static class StorageOptions {
        public final int mode;
        public final StorageType storageType;

        StorageOptions(ReadableMap options) {
            // A null options map gives StorageType.DEFAULT, while an empty map falls through to
            // the defaults below and gives STORAGE, so the two are not interchangeable.
            if (options == null) {
                storageType = StorageType.DEFAULT;
                mode = 1;
                return;
            }

            // Absent keys keep mode 1, isStorage true and isUserRelated false.
            int mode = 1;
            if (options.hasKey("mode")) {
                mode = options.getInt("mode");
            }
            boolean isStorage = true;
            if (options.hasKey("isStorage")) {
                isStorage = options.getBoolean("isStorage");
            }
            boolean isUserRelated = false;
            if (options.hasKey("isUserRelated")) {
                isUserRelated = options.getBoolean("isUserRelated");
            }

            // The two flags select one of four types: storage with user gives USER_STORAGE,
            // storage alone gives STORAGE, user alone gives USER_CACHE, and neither gives CACHE.
            this.mode = mode;
            if (isStorage) {
                if (isUserRelated) {
                    storageType = StorageType.USER_STORAGE;
                } else {
                    storageType = StorageType.STORAGE;
                }
            } else {
                if (isUserRelated) {
                    storageType = StorageType.USER_CACHE;
                } else {
                    storageType = StorageType.CACHE;
                }
            }
        }
    }
}
