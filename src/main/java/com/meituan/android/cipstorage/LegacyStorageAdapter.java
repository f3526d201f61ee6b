/*
 * Bridges old SharedPreferences storage and CIPStorageCenter. migrateAll copies every entry of the
 * named preference files into a center under the default scope, choosing the setter by the value's
 * runtime type. moveFiles renames files from the app's files or cache directory into a module
 * directory supplied by the center. The deprecated instance getters read from the center first and
 * fall back to the old preference file, while removeKey deletes from both places.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * 老Api的适配器。
 */
public final class LegacyStorageAdapter {
    /**
     * The center wrapped by the deprecated instance methods.
     */
    public final CIPStorageCenter storageCenter;

    public LegacyStorageAdapter(CIPStorageCenter center) {
        this.storageCenter = center;
    }

    /**
     * The old files are not cleared, so repeated calls rewrite the same keys. Values of any other
     * type are skipped. The set cast is unchecked; SharedPreferences stores only string sets.
     */
    public static void migrateAll(CIPStorageCenter center, String... names) {
        StorageScope scope = StorageScope.DEFAULT;
        for (String name : names) {
            SharedPreferences prefs = getPrefs(name);
            Map<String, ?> dataMap = prefs.getAll();
            if (dataMap != null) {
                for (Map.Entry<String, ?> entry : dataMap.entrySet()) {
                    String key = entry.getKey();
                    Object o = entry.getValue();
                    if (o instanceof Boolean) {
                        center.setBoolean(key, (Boolean) o, scope);
                    } else if (o instanceof Integer) {
                        center.setInteger(key, (Integer) o, scope);
                    } else if (o instanceof Long) {
                        center.setLong(key, (Long) o, scope);
                    } else if (o instanceof Float) {
                        center.setFloat(key, (Float) o, scope);
                    } else if (o instanceof String) {
                        center.setString(key, (String) o, scope);
                    } else if (o instanceof Double) {
                        center.setDouble(key, (Double) o, scope);
                    } else if (o instanceof Set) {
                        center.setStringSet(key, (Set<String>) o, scope);
                    }
                }
            }
        }
    }

    /**
     * 方便外部迁移文件调用
     */
    public static boolean moveFiles(Context context, String moduleName, StorageScope scopeIsInternal, String... movefiles) {
        // Returns false for a null context, an empty module name or no file names.
        if (context == null || TextUtils.isEmpty(moduleName) || movefiles.length < 1) {
            return false;
        }
        // isStorage picks the source: files dir if true, cache dir otherwise; the same scope goes
        // to requestFilePath for the target.
        boolean scope = scopeIsInternal.isStorage;
        File parent = scope ? context.getFilesDir() : context.getCacheDir();
        File movedDir = CIPStorageCenter.requestFilePath(context, moduleName, null, scopeIsInternal);
        // The target is created if missing; if it cannot be created, the method returns false.
        if (movedDir != null && (movedDir.exists() || movedDir.mkdirs())) {
            for (int i = 0; i < movefiles.length; i++) {
                File file = new File(parent, movefiles[i]);
                if (file.exists()) {
                    // Source files that do not exist are skipped and the renameTo result is not
                    // checked, so true means only that the target directory exists.
                    file.renameTo(new File(movedDir, movefiles[i]));
                }
            }
            return true;
        }
        return false;
    }

    @Deprecated
    public static LegacyStorageAdapter of(CIPStorageCenter center) {
        return new LegacyStorageAdapter(center);
    }

    @Deprecated
    public final String getOauthResult() {
        String oauthResult = "oauth_result";

        StorageScope scope = StorageScope.DEFAULT;
        // A value in the center wins; otherwise the old "oauth" file is read, giving null if
        // neither has the key.
        if (storageCenter.isExist(oauthResult, scope)) {
            return storageCenter.getString(oauthResult, null, scope);
        }

        return getPrefs("oauth")
                .getString(oauthResult, null);
    }

    @Deprecated
    public final boolean getMgeToastEnabled() {
        String mgeToastSwitch = "enable_mge_toast";

        StorageScope scope = StorageScope.DEFAULT;
        // Same order as getOauthResult, with the old "devmode" file as fallback and false as
        // default.
        if (storageCenter.isExist(mgeToastSwitch, scope)) {
            return storageCenter.getBoolean(mgeToastSwitch, false, scope);
        }

        return getPrefs("devmode")
                .getBoolean(mgeToastSwitch, false);
    }


    @Deprecated
    public final boolean hasKey(String key) {
        StorageScope scope = StorageScope.DEFAULT;
        // True if either the center or the old "startup_source_completed" file holds the key.
        if (storageCenter.isExist(key, scope)) {
            return true;
        }
        SharedPreferences preferences = getPrefs("startup_source_completed");
        return preferences.contains(key);
    }

    @Deprecated
    public final boolean removeKey(String key) {

        StorageScope scope = StorageScope.DEFAULT;

        if (!TextUtils.isEmpty("startup_source_completed")) {
            SharedPreferences pref = getPrefs("startup_source_completed");
            // apply() writes the old file asynchronously; the returned result reflects only the
            // center's removal.
            pref.edit().remove(key).apply();

        }
        return storageCenter.remove(key, scope);
    }

    @Deprecated
    public final boolean setString(String key, String value) {
        StorageScope scope = StorageScope.DEFAULT;
        // Writes only to the center; the old file is left untouched.
        return storageCenter.setString(key, value, scope);
    }

    public static SharedPreferences getPrefs(String name) {
        // Uses the context held by CIPStorageGlobal, which must be set before any of these calls.
        return CIPStorageGlobal.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

}
