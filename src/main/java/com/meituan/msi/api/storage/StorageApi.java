/*
 * Keeps each value as the JSON text of the request's data under its key, in one SharedPreferences
 * file chosen by preferencesOf, and parses the text back on reads. Every write goes through set,
 * which checks the key and the file's total size against LIMIT_SIZE before writing. The async
 * forms call the sync ones, so a failing check surfaces as the same ApiException from either form.
 */
package com.meituan.msi.api.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.provider.StorageProvider;

import java.util.ArrayList;
import java.util.Map;

/**
 * The page's key-value storage: each value is kept as its JSON text in the container's preferences
 * (its StorageProvider), else in preferences of the container's app of this name. Every API has a
 * Sync form that answers at once and an async form that answers through the context; both do the
 * same work (a Sync form with nothing to answer answers success itself).
 */
public class StorageApi implements IMsiApi {
    /**
     * Each app id gets its own file under this prefix, e.g. msi_storage_default when no app id is
     * known.
     */
    public static final String PREFS_PREFIX = "msi_storage_";
    /** The space a container's storage may take, in bytes. */
    public static final long LIMIT_SIZE = 10 * 1024 * 1024;

    /**
     * The container's provider wins; otherwise a null container info or an empty appId both fall
     * back to the "default" file. The file is resolved anew on every call rather than cached.
     */
    static SharedPreferences preferencesOf(MsiContext context) {
        StorageProvider provider = context.getSharedPreferencesProvider();
        if (provider != null) {
            return provider.getDefaultPreferences();
        }
        ContainerInfo info = context.getContainerInfo();
        String appId = info == null || TextUtils.isEmpty(info.appId) ? "default" : info.appId;
        return MsiEnvironment.getContext().getSharedPreferences(PREFS_PREFIX + appId, Context.MODE_PRIVATE);
    }

    static void checkKey(String key) throws ApiException {
        // Null and empty keys both fail with code 10001 before any preferences are read.
        if (TextUtils.isEmpty(key)) {
            throw new ApiException("key is empty", 2, 10001);
        }
    }

    @MsiApiMethod(name = "setStorageSync", request = StorageApiParam.class)
    public void setStorageSync(StorageApiParam param, MsiContext context) throws ApiException {
        set(param, context);
        context.onSuccess(null);
    }

    static void set(StorageApiParam param, MsiContext context) throws ApiException {
        checkKey(param.key);
        // Null data is stored as the text "null", so a later getStorage finds the key and answers
        // a JSON null instead of data not found.
        JsonElement data = param.data == null ? JsonNull.INSTANCE : param.data;
        SharedPreferences preferences = preferencesOf(context);
        // The size after the write is the current total plus this key and text; e.g. a total of
        // 100, key "a" and data {"x":1} (7 chars) give 108, and an old value "42" under "a" takes
        // back 1 + 2, leaving 105.
        long size = currentSize(preferences) + param.key.length() + data.toString().length();
        Object old = preferences.getAll().get(param.key);
        if (old != null) {
            size -= param.key.length() + String.valueOf(old).length();
        }
        // A total equal to LIMIT_SIZE is still allowed; only exceeding it fails with 10002, and
        // nothing is written.
        if (size > LIMIT_SIZE) {
            throw new ApiException("exceed storage max size", 2, 10002);
        }
        // apply updates the in-memory map at once and writes to disk later, so an immediate read
        // sees the new value.
        preferencesOf(context).edit().putString(param.key, data.toString()).apply();
    }

    @MsiApiMethod(name = "setStorage", request = StorageApiParam.class)
    public void setStorageAsync(StorageApiParam param, MsiContext context) throws ApiException {
        setStorageSync(param, context);
    }

    @MsiApiMethod(name = "getStorageSync", request = StorageApiParam.class, response = StorageResponse.class)
    public StorageResponse getStorageSync(StorageApiParam param, MsiContext context) throws ApiException {
        checkKey(param.key);
        String text = preferencesOf(context).getString(param.key, null);
        // For values written by set, null means only a missing key, since a stored null is the
        // text "null".
        if (text == null) {
            throw new ApiException("data not found", 2, 10003);
        }
        StorageResponse response = new StorageResponse();
        response.data = JsonParser.parseString(text);
        return response;
    }

    @MsiApiMethod(name = "getStorage", request = StorageApiParam.class, response = StorageResponse.class)
    public void getStorageAsync(StorageApiParam param, MsiContext context) throws ApiException {
        context.onSuccess(getStorageSync(param, context));
    }

    @MsiApiMethod(name = "removeStorageSync", request = StorageApiParam.class)
    public void removeStorageSync(StorageApiParam param, MsiContext context) throws ApiException {
        checkKey(param.key);
        // Removing a key that isn't there is no error: it still answers success.
        preferencesOf(context).edit().remove(param.key).apply();
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "removeStorage", request = StorageApiParam.class)
    public void removeStorageAsync(StorageApiParam param, MsiContext context) throws ApiException {
        removeStorageSync(param, context);
    }

    @MsiApiMethod(name = "clearStorageSync")
    public void clearStorageSync(MsiContext context) {
        // Clears every key in the chosen file at once.
        preferencesOf(context).edit().clear().apply();
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "clearStorage")
    public void clearStorageAsync(MsiContext context) {
        clearStorageSync(context);
    }

    @MsiApiMethod(name = "getStorageInfoSync", request = StorageInfoParam.class, response = StorageInfoResponse.class)
    public StorageInfoResponse getStorageInfoSync(StorageInfoParam param, MsiContext context) {
        SharedPreferences preferences = preferencesOf(context);
        StorageInfoResponse response = new StorageInfoResponse();
        // keys and currentSize come from separate reads of the file; currentSize is the same
        // measure set checks against the limit.
        response.keys = new ArrayList<>(preferences.getAll().keySet());
        response.currentSize = currentSize(preferences);
        response.limitSize = LIMIT_SIZE;
        return response;
    }

    @MsiApiMethod(name = "getStorageInfo", request = StorageInfoParam.class, response = StorageInfoResponse.class)
    public void getStorageInfoAsync(StorageInfoParam param, MsiContext context) {
        context.onSuccess(getStorageInfoSync(param, context));
    }

    @MsiApiMethod(name = "batchSetStorageSync", request = BatchSetStorageParam.class)
    public void batchSetStorageSync(BatchSetStorageParam param, MsiContext context) throws ApiException {
        // A null list fails with 10001; an empty list writes nothing and still succeeds.
        if (param.kvList == null) {
            throw new ApiException("kvList is empty", 2, 10001);
        }
        // Items are written in order through set; the first failing item throws out of the loop,
        // so earlier items stay stored and no success is sent.
        for (StorageApiParam item : param.kvList) {
            set(item, context);
        }
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "batchSetStorage", request = BatchSetStorageParam.class)
    public void batchSetStorageAsync(BatchSetStorageParam param, MsiContext context) throws ApiException {
        batchSetStorageSync(param, context);
    }

    /** The values of the keys in their order; a key with no value gives null. */
    @MsiApiMethod(name = "batchGetStorageSync", request = BatchGetStorageParam.class, response = StorageResponse.class)
    public StorageResponse batchGetStorageSync(BatchGetStorageParam param, MsiContext context) throws ApiException {
        // A null list fails; an empty list answers an empty array.
        if (param.keyList == null) {
            throw new ApiException("keyList is empty", 2, 10001);
        }
        SharedPreferences preferences = preferencesOf(context);
        JsonArray values = new JsonArray();
        for (String key : param.keyList) {
            // A null key yields null without a lookup, keeping the answer's positions aligned with
            // keyList.
            String text = key == null ? null : preferences.getString(key, null);
            values.add(text == null ? JsonNull.INSTANCE : JsonParser.parseString(text));
        }
        StorageResponse response = new StorageResponse();
        response.data = values;
        return response;
    }

    @MsiApiMethod(name = "batchGetStorage", request = BatchGetStorageParam.class, response = StorageResponse.class)
    public void batchGetStorageAsync(BatchGetStorageParam param, MsiContext context) throws ApiException {
        context.onSuccess(batchGetStorageSync(param, context));
    }

    /** Keys and stored texts together, in bytes (a char each, as the texts are mostly ASCII JSON). */
    static long currentSize(SharedPreferences preferences) {
        long size = 0;
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Each entry counts its key length plus its value's text length; e.g. key "ab" with
            // text "[1,2]" adds 2 + 5 = 7, and non-string values count by their String.valueOf
            // form.
            size += entry.getKey().length() + String.valueOf(entry.getValue()).length();
        }
        return size;
    }
}
