/*
 * Loads the cashier's preset configuration from a bundled JSON asset and turns it into a
 * HybridCashierConfig using the shared Gson instance. loadPresetConfig reads the whole asset on
 * every call. It returns null when the read fails or yields no text. Otherwise it parses only on
 * the first success and keeps the result in a static field that later calls return.
 */
package com.meituan.android.hybridcashier.preset;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.hybridcashier.config.bean.HybridCashierConfig;
import com.meituan.android.neohybrid.init.NeoEnvironment;
import com.meituan.android.neohybrid.util.gson.GsonProvider2;
import com.meituan.msc.modules.api.appLifecycle.AppLifecycleLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PresetConfigLoader {
    /**
     * Parsed config from the first successful call; it is never cleared, so later asset content is
     * never re-parsed.
     */
    public static HybridCashierConfig cachedConfig;

    @Nullable
    public static HybridCashierConfig loadPresetConfig() {
        String presetConfig = null;
        AppLifecycleLog.logIfEnabled();
        InputStream inputStream = null;
        // The context is dereferenced directly and only IOException is caught, so NeoEnvironment
        // must already hold a context when this runs.
        Context context = NeoEnvironment.getContext();
        String configFileName = "hybrid_cashier_preset_config.json";
        try {
            AssetManager assetManager = context.getAssets();
            int br = 0;
            inputStream = assetManager.open(configFileName);
            if (inputStream != null) {
                InputStream is = new BufferedInputStream(inputStream);

                // The buffer is sized from available(), taken as the full asset length, and the
                // bytes are decoded with the platform default charset.
                int size = inputStream.available();
                byte[] bs = new byte[size];
                while (br != -1) {
                    br = is.read(bs);
                }
                String configContent = new String(bs);
                presetConfig = configContent;
            }
        } catch (IOException e) {
        }
        // This check runs before the cache is consulted, so even after a config is cached, a call
        // whose read fails or comes back empty returns null.
        if (TextUtils.isEmpty(presetConfig)) {
            return null;
        }

        if (cachedConfig == null) {
            cachedConfig = GsonProvider2.getGson().fromJson(presetConfig, HybridCashierConfig.class);
        }
        return cachedConfig;
    }
}
