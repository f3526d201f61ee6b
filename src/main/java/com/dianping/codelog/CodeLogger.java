package com.dianping.codelog;

import android.content.Context;

import com.dianping.networklog.Logan;

import org.json.JSONObject;

/**
 * The code log: notable events and errors of the app's own code, written to the local log
 * (Logan) as one line each: level, the class it is about, a key and the message, with the
 * uuid, code string and extra fields of the provider set by init.
 */
public final class CodeLogger {

    public static final int LOG_TYPE = 3;

    private static final CodeLogger INSTANCE = new CodeLogger();

    public static volatile Context context;
    public static volatile LogInfoProvider provider;

    public static CodeLogger getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, LogInfoProvider provider) {
        CodeLogger.context = context != null && context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        CodeLogger.provider = provider;
    }

    public static void log(Class<?> clazz, String message) {
        write("info", clazz, null, message);
    }

    public static void log(Class<?> clazz, String key, String message) {
        write("info", clazz, key, message);
    }

    public static void info(Class<?> clazz, String key, String message) {
        write("info", clazz, key, message);
    }

    public static void error(Class<?> clazz, String key, String message) {
        write("error", clazz, key, message);
    }

    public static void write(String level, Class<?> clazz, String key, String message) {
        JSONObject line = new JSONObject();
        try {
            line.put("level", level);
            line.put("class", clazz == null ? "" : clazz.getName());
            if (key != null) {
                line.put("key", key);
            }
            line.put("message", message == null ? "" : message);
            LogInfoProvider infoProvider = provider;
            if (infoProvider != null) {
                line.put("uuid", infoProvider.getUuid());
                line.put("code", infoProvider.getCodeString());
                line.put("extra", infoProvider.getExtraInfo());
            }
        } catch (Exception ignored) {
        }
        Logan.w(line.toString(), LOG_TYPE, new String[]{"codelog"});
    }
}
