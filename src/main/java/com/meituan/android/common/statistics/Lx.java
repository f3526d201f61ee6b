package com.meituan.android.common.statistics;

/** Short entry to the statistics SDK's settings. */
public final class Lx {
    private Lx() {
    }

    /** The channel that events go to when their page names none. */
    public static String getDefaultChannelName() {
        return Statistics.getChannel().getChannelName();
    }
}
