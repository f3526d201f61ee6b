/*
 * Listens on the Horn key msi_nestedpage_preload_list and parses each successful, non-empty
 * payload with a lenient Gson into PreloadListConfig. That config holds an enable flag and a list
 * of entries kept as untyped objects. SubBundleData describes one entry by bundle id, page name,
 * data id and a free-form data map.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.log.MsiLogger;

import java.util.List;
import java.util.Map;

/**
 * nestedpage预加载bundle列表
 */
public final class NestedPagePreloadHornConfig {

    /**
     * The JSON keys are matched literally, including the spelling msi_nestedpage_proload_enabled,
     * so a payload must use these exact names for the fields to be filled.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static final class PreloadListConfig {
        @SerializedName("msi_nestedpage_proload_enabled")
        private boolean preloadEnabled;
        @SerializedName("msi_nestedpage_preload_list")
        private List<Object> preloadList;
    }

    @MsiSupport
    public static class SubBundleData {
        @SerializedName("bundleId")
        public String bundleId;
        @SerializedName("pageName")
        public String pageName;
        @SerializedName("dataId")
        public String dataId;
        @SerializedName("data")
        public Map<String, Object> data;
    }

    public static final Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    public static void registerPreloadListener() {
        Horn.register("msi_nestedpage_preload_list", new HornCallback() {
            @Override
            public void onChanged(boolean isSuccess, String result) {
                if (isSuccess) {
                    updateHornConfig(result);
                }
            }
        });
    }

    private static void updateHornConfig(String config) {
        // An empty payload is logged and ignored. A parse error is logged and leaves
        // preloadListConfig null, which also ends the update.
        if (TextUtils.isEmpty(config)) {
            MsiLogger.d("updateHornConfig result is null");
            return;
        }
        PreloadListConfig preloadListConfig = null;
        try {
            preloadListConfig = gson.fromJson(config, PreloadListConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            MsiLogger.d("updateHornConfig fromJson failed e = " + e.getMessage());
        }
        if (preloadListConfig == null) {
            return;
        }
        synchronized (PreloadListConfig.class) {
        }
    }

}
