package com.meituan.passport.plugins;

/**
 * The operator config of the default one-key login (China Mobile), told apart from the other
 * operators' configs (ExtendedPluginConfig) when an error is reported.
 */
public interface DefaultPluginConfig extends PluginConfig {
}
