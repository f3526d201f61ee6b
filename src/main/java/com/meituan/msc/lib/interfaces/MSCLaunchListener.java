package com.meituan.msc.lib.interfaces;

import java.util.Map;

/**
 * Told of an app's launch: its start, the launch info and status, its first render and its
 * errors. The host registers implementations with the service loader; each overrides the
 * callbacks it wants.
 */
public interface MSCLaunchListener {

    default void onLaunchStart(String appId) {
    }

    default void onLaunchInfo(String appId, String pagePath, Map<String, Object> info) {
    }

    default void onLaunchStatus(String appId, String message) {
    }

    default void onLaunch(String appId, String pagePath, Map<String, Object> launchConfigs) {
    }

    default void onFirstRender(String appId, String pagePath, Map<String, Object> info) {
    }

    default void onLaunchEnd(String appId, String pagePath) {
    }

    default void onLaunchError(String appId, String message) {
    }
}
