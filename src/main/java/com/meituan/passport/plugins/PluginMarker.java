package com.meituan.passport.plugins;

public interface PluginMarker {
}
