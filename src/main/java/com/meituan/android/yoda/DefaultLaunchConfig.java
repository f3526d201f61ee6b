/*
 * Launch configuration that keeps every BaseConfig default; create() returns a new instance on
 * each call.
 */
package com.meituan.android.yoda;

import com.meituan.android.yoda.config.launch.LaunchConfig;

public final class DefaultLaunchConfig extends LaunchConfig.BaseConfig {

    public static DefaultLaunchConfig create() {
        return new DefaultLaunchConfig();
    }
}
