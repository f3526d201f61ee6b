/*
 * Gson wrappers that print the stack trace on a parse or serialization failure and then return
 * null, or "" for toJsonGeneric. All calls share one Gson held through a WeakReference, which is
 * rebuilt on demand once it has been garbage-collected.
 */
package com.meituan.met.mercury.load.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

public final class JsonUtils {
    /**
     * Read and written without locking, so concurrent first callers may each build and store their
     * own default Gson.
     */
    public static WeakReference<Gson> gsonRef;

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json != null) {
            try {
                return getGson().fromJson(json, clazz);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    public static <T> T fromJsonStream(InputStream inputStream, Class<T> clazz) {
        if (inputStream != null) {
            try {
                // The reader uses the platform default charset, and the caller keeps ownership of
                // the stream.
                return getGson().fromJson(new InputStreamReader(inputStream), clazz);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    public static <T> T fromJsonType(String json, Type type) {
        if (json != null && type != null) {
            try {
                return getGson().fromJson(json, type);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    public static Gson getGson() {
        Reference reference = gsonRef;
        // get returns null once the referent has been collected, which triggers a fresh instance.
        Gson gson = reference == null ? null : (Gson) reference.get();
        if (gson == null) {
            gson = new Gson();
            gsonRef = new WeakReference(gson);
        }
        return gson;
    }

    public static String toJson(Object obj) {
        // A null object gives null rather than the JSON text null.
        if (obj == null) {
            return null;
        }
        try {
            return getGson().toJson(obj);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    public static <T> String toJsonGeneric(T response) {
        try {
            // The anonymous TypeToken captures the type variable T itself. On error this returns
            // "" rather than the null that toJson returns.
            return getGson().toJson(response, new TypeToken<T>() {
            }.getType());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        }
    }
}
