package com.meituan.retail.android.plugin;

/**
 * Empty interface that declares no methods for implementers.
 */
public interface PluginProvider {
}
