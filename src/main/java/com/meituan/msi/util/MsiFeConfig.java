/*
 * Holds the front-end Horn config from the key msi_config_fe and the beans it maps to.
 * registerHornCallback gives the same callback to both the cache read and the registration. Each
 * successful payload is parsed into a new FeConfig stored in a volatile field, and then each
 * registered FeConfigListener is notified under the class lock. Queries read switch flags from the
 * raw switchConfigs JSON. buildConfigJson layers the gray config for a container and bundle by
 * deep-merging JSON objects.
 */
package com.meituan.msi.util;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.log.MsiLogger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 前端相关的 Horn 配置(msi_config_fe)
 */
public final class MsiFeConfig {

    @MsiSupport
    public static class FieldsReportConfigBean {

        @MsiSupport
        public static class SampleConfigBean {
            public float sampleRate;
            public List<String> bundleIds;
        }

        public float defaultSampleRate;
        public String env;
        public boolean fieldsReportSwitch;
        public String minMsiFeVersion;
        public List<String> filterApis;
        public List<FieldsReportConfigBean.SampleConfigBean> sampleConfig;
    }

    @MsiSupport
    public static class BizConfig {
        // 业务标识
        public String bizTag;
        // 是否使用 FE 采样率
        public boolean useFeSampleRate;
    }

    @MsiSupport
    public static class BizContainerConfig {
        // container标识
        public String env;
        public List<BizConfig> bizConfigs;
    }

    public static final class GrayConfig {
        @SerializedName("config")
        public JsonElement config;
        @SerializedName("container")
        public Map<String, ContainerConfig> container;
    }

    public static final class ContainerConfig {
        @SerializedName("config")
        public JsonElement config;
        @SerializedName("bundleIds")
        public Map<String, JsonElement> bundleIds;
    }

    public static final class FeConfig {
        @SerializedName("isDebug")
        public Boolean isDebug;

        /**
         * An explicit isDebug in the JSON wins. When the key is absent, Gson leaves the field null
         * and the environment's debug flag is used instead.
         */
        public boolean isDebugEnabled() {
            return isDebug == null ? MsiEnvironment.isDebug() : isDebug;
        }

        /** The test configuration (reports go under their test types): the debug one. */
        public boolean isTestEnabled() {
            return isDebugEnabled();
        }

        @SerializedName("grayConfig")
        private GrayConfig grayConfig;

        public boolean isLoadFontFaceV2() {
            // A null or non-object switchConfigs, or an absent loadFontFaceV2 key, gives false.
            if (switchConfigs == null || !(switchConfigs instanceof JsonObject)) {
                return false;
            }

            JsonObject switchJsonObject = (JsonObject)switchConfigs;
            if (switchJsonObject.has("loadFontFaceV2")) {
                return switchJsonObject.get("loadFontFaceV2").getAsBoolean();
            }
            return false;
        }

        @SerializedName("switchConfigs")
        public JsonElement switchConfigs;

        // 业务埋点配置
        @SerializedName("fieldsReportConfig")
        public List<FieldsReportConfigBean> fieldsReportConfig;
        // 业务容器配置
        @SerializedName("bizContainerConfigs")
        public List<BizContainerConfig> bizContainerConfigs;
    }

    public interface FeConfigListener {
        void onConfigChanged(FeConfig config);
    }

    /**
     * Null until the first successful Horn callback parses a payload; each later payload replaces
     * the object.
     */
    public static volatile FeConfig config;

    /**
     * This only accepts a real JSON boolean, so a string "true" or a number gives false. A null
     * config also gives false.
     */
    public static boolean isDurationReportDisabled() {
        if (config == null) {
            return false;
        }
        JsonElement switchConfig = config.switchConfigs;
        if (!(switchConfig instanceof JsonObject)) {
            return false;
        }

        JsonObject switchJsonObject = (JsonObject)switchConfig;
        if (switchJsonObject.has("disableDurationReport")) {
            JsonElement typeElement = switchJsonObject.get("disableDurationReport");
            return typeElement.isJsonPrimitive() && typeElement.getAsJsonPrimitive().isBoolean() && typeElement.getAsBoolean();
        }

        return false;
    }

    /**
     * A plain HashSet guarded by the class lock: add, remove and the callback's loop all
     * synchronize on MsiFeConfig.class.
     */
    public static HashSet<FeConfigListener> listeners = new HashSet<>();

    @Nullable
    public static FeConfig getConfig() {
        return config;
    }

    @Nullable
    public static FeConfig getFeConfig() {
        return config;
    }

    /**
     * A listener added after a config exists is called at once with it, so it does not miss the
     * current state. Adding the same listener again calls it again but still keeps one entry.
     */
    public static synchronized void addConfigListener(FeConfigListener listener) {
        if (config != null) {
            listener.onConfigChanged(config);
        }
        listeners.add(listener);
    }

    public static synchronized void removeConfigListener(FeConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * Deep-merges newJson into that in place. When both sides hold an object under a key, the
     * merge recurses; otherwise a deep copy of the right value replaces the left one. Example:
     * that {a:{x:1,y:2},b:1} merged with {a:{y:3},b:{z:1}} becomes {a:{x:1,y:3},b:{z:1}}. A null
     * or non-object newJson leaves that unchanged.
     */
    public static void mergeJson(JsonObject that, JsonElement newJson) {
        if (newJson == null || !newJson.isJsonObject()) {
            return;
        }
        JsonObject other = newJson.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : other.entrySet()) {
            final String key = entry.getKey();
            JsonElement rightV = entry.getValue();

            if (rightV.isJsonObject() && that.has(key) && that.get(key).isJsonObject()) {
                mergeJson(that.getAsJsonObject(key), rightV);
            } else {
                that.add(key, rightV.deepCopy());
            }
        }
    }

    /**
     * 按 grayConfig 全局配置、指定容器配置、指定 bundle 配置的顺序逐层合并获得最终结果
     */
    public static JsonObject buildConfigJson(FeConfig feConfig, String containerName, String bundleId) {
        JsonObject ret = new JsonObject();
        // Any missing level stops the merge and returns what has been built so far. No gray config
        // gives an empty object, and an unknown container gives the global config alone.
        if (feConfig == null || feConfig.grayConfig == null) {
            return ret;
        }
        GrayConfig gray = feConfig.grayConfig;
        mergeJson(ret, gray.config);

        ContainerConfig container;
        if (gray.container == null || containerName == null || (container = gray.container.get(containerName)) == null) {
            return ret;
        }
        mergeJson(ret, container.config);
        if (container.bundleIds != null && bundleId != null) {
            // A bundle id with no entry gets null from the map, and mergeJson ignores null.
            mergeJson(ret, container.bundleIds.get(bundleId));
        }
        return ret;
    }

    public static void registerHornCallback() {
        HornCallback hornCallback = new HornCallback() {
            @Override
            public void onChanged(boolean success, String result) {
                if (!success) {
                    return;
                }
                try {
                    // The static field is set first and then re-read into a local variable, so
                    // every listener in this loop gets the same object. If parsing throws, the
                    // exception is only logged and no listener is called.
                    config = JsonUtils.fromJson(result, FeConfig.class);

                    FeConfig config = MsiFeConfig.config;
                    synchronized (MsiFeConfig.class) {
                        for (MsiFeConfig.FeConfigListener listener : listeners) {
                            listener.onConfigChanged(config);
                        }
                    }
                } catch (Exception e) {
                    MsiLogger.d("msi_config_fe" + " exception = " + e.getMessage());
                }
            }
        };
        // The cached payload goes through the same callback as live updates, so a stored value
        // fills config and notifies listeners by the same path.
        Horn.accessCache("msi_config_fe", hornCallback);
        Horn.register("msi_config_fe", hornCallback);
    }

}
