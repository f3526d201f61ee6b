/*
 * Keeps one shared instance, which caches a ChannelManager built over the environment passed to
 * Statistics.initStatistics. The cache is rebuilt only when that environment object changes.
 */
package com.meituan.android.common.statistics;

import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.channel.ChannelManager;

/** What the SDK's inner parts reach of Statistics' state. */
public final class StatisticsDelegate {
    private static final StatisticsDelegate INSTANCE = new StatisticsDelegate();

    private volatile ChannelManager channelManager;
    private volatile IEnvironment channelEnvironment;

    private StatisticsDelegate() {
    }

    public static StatisticsDelegate getInstance() {
        return INSTANCE;
    }

    /** The channels' environment, or null before Statistics is initialised. */
    public ChannelManager getChannelManager() {
        IEnvironment env = Statistics.getEnvironment();
        if (env == null) {
            return null;
        }
        // The environments are compared by identity, so a different IEnvironment instance builds a
        // new ChannelManager even if it is equal to the old one.
        if (channelManager == null || channelEnvironment != env) {
            channelManager = new ChannelManager(env);
            channelEnvironment = env;
        }
        return channelManager;
    }
}
