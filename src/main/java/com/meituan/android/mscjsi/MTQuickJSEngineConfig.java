/*
 * Keeps one process-wide copy of the JSON string cached under a fixed Horn key. The first call to
 * get builds the instance. Its constructor runs registerHorn, which preloads the key, reads the
 * cached value and keeps it only if it parses as JSON. Anything else, including null, is stored as
 * an empty string, so getHornString never returns null.
 */
package com.meituan.android.mscjsi;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;

@Keep
public class MTQuickJSEngineConfig {
    private static final String hornKey = "msc_quickjs_engine_feature";

    /**
     * Volatile so that the double-checked locking in get hands other threads a fully built
     * instance.
     */
    private static volatile MTQuickJSEngineConfig sInstance;

    public static MTQuickJSEngineConfig get() {
        if (null == sInstance) {
            synchronized (MTQuickJSEngineConfig.class) {
                if (null == sInstance) {
                    sInstance = new MTQuickJSEngineConfig();
                }
            }
        }
        return sInstance;
    }

    public volatile String rawConfigString;

    public void registerHorn() {
        Horn.preload(hornKey);
        final String hornFileName = hornKey;
        rawConfigString = Horn.accessCache(hornFileName);
        MTQuickJSLog.log("hornKey["+hornFileName+"] rawConfigString: " + rawConfigString);
        if (!TextUtils.isEmpty(rawConfigString)) {
            try {
                JsonParser parser = new JsonParser();
                // The parse result is thrown away. The call only checks that the text is valid
                // JSON, and any failure falls into the catch below, which blanks the string.
                parser.parse(rawConfigString);
            } catch (Throwable e) {
                rawConfigString = "";
                MTQuickJSLog.log("[ERROR] Failed to parse horn data with horn file: " + hornFileName);
            }
        } else {
            rawConfigString = "";
        }
    }

    public MTQuickJSEngineConfig() {
        registerHorn();
    }

    @Keep
    public static String getHornString() {
        return MTQuickJSEngineConfig.get().rawConfigString;
    }

}
