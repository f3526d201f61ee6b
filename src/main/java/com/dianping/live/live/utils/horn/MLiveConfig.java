/*
 * Singleton remote config for live pages with one flag: whether the dragging modal may be used.
 * The flag stays false unless the loaded config sets it.
 */
package com.dianping.live.live.utils.horn;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class MLiveConfig extends BaseHornConfig<MLiveConfig.Config> {

    protected MLiveConfig(String fileName, Class<? extends Config> clazz) {
        super(fileName, clazz);
    }

    /**
     * Static shortcut that reads the flag through the lazily created singleton.
     */
    public static boolean isDraggingModalUsable() {
        return getInstance().getConfig().canUseDraggingModal;
    }

    @Keep
    public static class Config {
        @SerializedName("canUseDraggingModal")
        public boolean canUseDraggingModal = false;
    }

    private static class InstanceHolder {
        private static final MLiveConfig INSTANCE = new MLiveConfig("mlive_config", Config.class);
    }

    public static MLiveConfig getInstance() {
        return MLiveConfig.InstanceHolder.INSTANCE;
    }
}
