/*
 * Stores plain strings in a named CIP storage opened with the app context. The serializer passes
 * strings through unchanged, so the stored text is exactly the given string. It caches the login
 * config here, and StdMonitorHornUtils opens the same store through openStorage.
 */
package com.meituan.passport.standard.utils;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.cipstorage.StringSerializer;
import com.meituan.msc.modules.page.render.PageRenderUtils;

public final class PassportStorage {
    public static String getString(String key, String name) {
        CIPStorageCenter center = openStorage(PageRenderUtils.getAppContext(), name);
        // Returns null when there is no app context, and "" when the key is absent, so callers
        // test with TextUtils.isEmpty to cover both.
        return center != null ? center.getObject(key, new IdentitySerializer(), StorageScope.DEFAULT, "") : null;
    }

    public static void putString(String key, String value, String name) {
        // A null value is ignored and any stored value stays in place.
        if (value != null) {
            CIPStorageCenter center = openStorage(PageRenderUtils.getAppContext(), name);
            if (center != null) {
                center.setObject(key, value, new IdentitySerializer(), StorageScope.DEFAULT);
            }
        }
    }

    public static CIPStorageCenter openStorage(Context context, String name) {
        // Yields null without a context, so every caller must check for null before use.
        return context != null ? CIPStorageCenter.instance(context, name, 2) : null;
    }

    public static final class IdentitySerializer implements StringSerializer {
        @Override
        public final Object deserializeFromString(String o) {
            return o;
        }

        @Override
        public final String serializeAsString(Object o) {
            // The cast expects a String, which holds because putString only passes strings.
            return (String) o;
        }
    }
}
