package com.meituan.android.neohybrid.protocol.container;

import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;

/**
 * 客户端容器，对外隐藏实现，均采用接口方式
 */
public interface NeoContainer {

    // 添加插件配置
    void addPluginConfig(BasePluginConfig pluginConfig);

    // 获取插件配置
    <T extends BasePluginConfig> T getPluginConfig(String pluginName);

    // 获取配置
    NeoConfig getNeoConfig();

    /** The container's config, which holds its plug-in configs. */
    default NeoConfig getContainerConfig() {
        return getNeoConfig();
    }

    /** What the container was opened with (its URL and parameters). */
    default NeoConfig getIntentData() {
        return getNeoConfig();
    }

    /** The plug-in config of this name, or null. */
    default BasePluginConfig getConfig(String pluginName) {
        return getPluginConfig(pluginName);
    }
}
