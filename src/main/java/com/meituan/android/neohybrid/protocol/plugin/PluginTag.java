/*
 * Marker interface with no members, so implementing it adds nothing.
 */
package com.meituan.android.neohybrid.protocol.plugin;

public interface PluginTag {
}
