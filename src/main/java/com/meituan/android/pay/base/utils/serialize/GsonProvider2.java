/*
 * Holds the shared Gson objects: a plain Gson, a Gson with adapters for Map<String, Object> and
 * JSONObject, and a constructor lookup with no custom instance creators. All three live in the
 * nested holder class, which is initialized on the first call to any getter, so they are built
 * together at that point and reused afterwards.
 */
package com.meituan.android.pay.base.utils.serialize;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.internal.ConstructorConstructor;
import com.meituan.android.paybase.utils.FixedNumberParseAdapter;

import java.lang.reflect.Type;
import java.util.Collections;

import org.json.JSONObject;

public final class GsonProvider2 {

    /**
     * Gson相关实例的持有者
     */
    public static final class GsonHolder {
        public static final ConstructorConstructor constructorConstructor = new ConstructorConstructor(
                Collections.<Type, InstanceCreator<?>>emptyMap());
        public static final Gson gson = new Gson();
        /**
         * registerTypeAdapter matches exact types, so the map adapter applies only to the
         * Map<String, Object> type from JsonUtils.TypeTokens and the second adapter only to
         * JSONObject itself, not to its subclasses.
         */
        public static final Gson gsonWithAdapters = new GsonBuilder()
                .registerTypeAdapter(JsonUtils.TypeTokens.mapOfObjectType, new FixedNumberParseAdapter())
                .registerTypeAdapter(JSONObject.class, new FixedJSONObjectTypeAdapter()).create();
    }

    public static ConstructorConstructor getConstructorConstructor() {
        return GsonHolder.constructorConstructor;
    }

    public static Gson getGson() {
        return GsonHolder.gson;
    }

    public static Gson getGsonWithAdapters() {
        return GsonHolder.gsonWithAdapters;
    }
}
