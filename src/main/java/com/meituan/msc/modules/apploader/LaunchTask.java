package com.meituan.msc.modules.apploader;

/**
 * Marker interface that declares no members.
 */
public interface LaunchTask {
}
