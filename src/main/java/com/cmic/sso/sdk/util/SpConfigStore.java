/*
 * Static helpers over two private SharedPreferences files, ssoconfigs and sso_config_xf, where
 * every read and write first passes the key through b_2.i. init must run before anything else to
 * set appContext; any call made earlier dereferences null. Direct put and remove methods commit at
 * once, while ConfigEditor stages changes on one file's editor until commit2 is called.
 */
package com.cmic.sso.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

@SuppressLint("ApplySharedPref")
public final class SpConfigStore {
    // 上下文
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static int getInt2(String key, int defValue) {
        SharedPreferences sp = appContext.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
        return sp.getInt(com.alipay.sdk.m.j.b_2.i(key), defValue);
    }

    /**
     * Reads sso_config_xf rather than ssoconfigs; an absent value gives 0.
     */
    public static long getClientValid() {
        SharedPreferences sp = appContext.getSharedPreferences("sso_config_xf", Context.MODE_PRIVATE);
        return sp.getLong(com.alipay.sdk.m.j.b_2.i("client_valid"), 0);
    }

    public static long getLong2(String key) {
        SharedPreferences sp = appContext.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
        return sp.getLong(com.alipay.sdk.m.j.b_2.i(key), 0);
    }

    /**
     * 初始化，保存上下文
     */
    public static void init(Context context) {
        // The application context is stored instead of the given one, so the static field never
        // holds an activity alive.
        appContext = context.getApplicationContext();
    }

    public static ConfigEditor edit2() {
        SharedPreferences sp = appContext.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
        return new ConfigEditor(sp.edit());
    }

    public static String getString2(String key, String defValue) {
        SharedPreferences sp = appContext.getSharedPreferences("sso_config_xf", Context.MODE_PRIVATE);
        return sp.getString(com.alipay.sdk.m.j.b_2.i(key), defValue);
    }

    public static void removeAesKey() {
        SharedPreferences sp = appContext.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
        String confusedKey = com.alipay.sdk.m.j.b_2.i("AES_KEY");
        // commit writes synchronously and blocks the calling thread until the file is saved.
        sp.edit().remove(confusedKey).commit();
    }


    public static void putString2(String key, String value) {
        SharedPreferences sp = appContext.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
        String confusedKey = com.alipay.sdk.m.j.b_2.i(key);
        sp.edit().putString(confusedKey, value).commit();
    }

    public static void putAll(Map<String, Object> values) {
        // An empty map returns early, so no editor is opened and nothing is written to disk.
        if (values.isEmpty()) return;
        SharedPreferences sp = appContext.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : values.keySet()) {
            Object value = values.get(key);
            String encryptKey = com.alipay.sdk.m.j.b_2.i(key);
            // Values of any other type, and null values, are skipped without notice; a Float or a
            // Double, for example, is never stored.
            if (value instanceof String) {
                editor.putString(encryptKey, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(encryptKey, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(encryptKey, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(encryptKey, (Boolean) value);
            }
        }
        // A single commit covers the whole map, so its entries are saved together in one write.
        editor.commit();
    }

    public static int getXfInt(String key, int defValue) {
        SharedPreferences sp = appContext.getSharedPreferences("sso_config_xf", Context.MODE_PRIVATE);
        return sp.getInt(com.alipay.sdk.m.j.b_2.i(key), defValue);
    }

    /**
     * Each call opens a fresh editor; changes made on it stay invisible to readers until commit2
     * runs.
     */
    public static ConfigEditor editXf() {
        SharedPreferences sp = appContext.getSharedPreferences("sso_config_xf", Context.MODE_PRIVATE);
        return new ConfigEditor(sp.edit());
    }

    /**
     * 读取ssoconfigs中的字符串，不存在时返回空字符串
     */
    public static String getStringOrEmpty(String key) {
        SharedPreferences sp = appContext.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
        return sp.getString(com.alipay.sdk.m.j.b_2.i(key), "");
    }

    /**
     * Wraps one SharedPreferences.Editor so callers can use plain key names. Edits pile up on the
     * wrapped editor and nothing is saved until commit2 is called.
     */
    public static final class ConfigEditor {
        public final SharedPreferences.Editor editor;

        public ConfigEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public final void remove2(String key) {
            editor.remove(com.alipay.sdk.m.j.b_2.i(key));
        }

        public final void putInt(String key, int value) {
            editor.putInt(com.alipay.sdk.m.j.b_2.i(key), value);
        }

        public final void putLong(String key, long value) {
            editor.putLong(com.alipay.sdk.m.j.b_2.i(key), value);
        }

        public final void putString3(String key, String value) {
            editor.putString(com.alipay.sdk.m.j.b_2.i(key), value);
        }

        public final void commit2() {
            editor.commit();
        }

        public final void clear() {
            // Clearing is only staged too; under the Editor contract it is applied before any puts
            // in the same commit, whatever order the calls were made in.
            editor.clear();
        }
    }
}
