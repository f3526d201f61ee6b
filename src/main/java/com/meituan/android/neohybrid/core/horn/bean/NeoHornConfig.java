package com.meituan.android.neohybrid.core.horn.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.neohybrid.core.horn.options.NeoMonitorOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * The hybrid container's remote config: per-scene settings (scene name to its entries, such as
 * enable_preload, enable_recovery_page or enable_doc_prefetch), the monitor options per scene and
 * global switches.
 */
public class NeoHornConfig {
    @SerializedName("scene_config")
    private Map<String, Map<String, Object>> sceneConfigMap;
    @SerializedName("monitor_options")
    private Map<String, NeoMonitorOptions> monitorOptions;
    @SerializedName("render_process_gone_options")
    private Map<String, Object> renderProcessGoneOptions;
    @SerializedName("enable_preload")
    private boolean enablePreload;
    @SerializedName("enable_report")
    private boolean reportEnabled = true;
    /** Names the config version, reported with each page. */
    @SerializedName("neo_config_flag")
    private String neoConfigFlag;

    /** Never null. */
    public Map<String, Map<String, Object>> getSceneConfigMap() {
        if (sceneConfigMap == null) {
            sceneConfigMap = new HashMap<>();
        }
        return sceneConfigMap;
    }

    /** True only when the scene's entry is the boolean true. */
    public boolean getBooleanSceneConfig(String scene, String key) {
        Map<String, Object> config = scene != null ? getSceneConfigMap().get(scene) : null;
        return config != null && Boolean.TRUE.equals(config.get(key));
    }

    public Map<String, NeoMonitorOptions> getMonitorOptions() {
        return monitorOptions;
    }

    /** Null when pages are not to be recovered after the WebView's render process is gone. */
    public Map<String, Object> getRenderProcessGoneOptions() {
        return renderProcessGoneOptions;
    }

    public boolean isEnablePreload() {
        return enablePreload;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public String getNeoConfigFlag() {
        return neoConfigFlag;
    }
}
