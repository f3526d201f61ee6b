/*
 * Adapts a RemoteConfig2 to Runnable so that its fetchConfig can run on a background task.
 */
package com.meituan.metrics;

public final class ConfigFetchTask implements Runnable {
    public final RemoteConfig2 config;

    @Override
    public final void run() {
        config.fetchConfig();
    }

    public ConfigFetchTask(RemoteConfig2 remoteConfig2) {
        this.config = remoteConfig2;
    }
}
