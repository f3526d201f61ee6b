package com.meituan.android.privacy.impl.config;

import com.meituan.android.privacy.interfaces.config.ConfigItem;
import com.meituan.android.privacy.interfaces.config.ConfigSpec;

/** Where privacy configs come from: snapshots by id, their rules, the config files' specs. */
public interface ConfigProvider {
    ConfigStorage.ConfigRule getRule(String ruleId);

    ConfigItem resolve(ConfigSnapshot snapshot, String ruleId, String customRuleId);

    ConfigSnapshot get(String configId, boolean preload);

    ConfigSpec loadConfig(String path);

    String getConfigName();
}
