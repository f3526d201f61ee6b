/*
 * Adds no members, so implementers supply only PluginConfig's four accessors.
 */
package com.meituan.passport.plugins;

public interface ExtendedPluginConfig extends PluginConfig {
}
