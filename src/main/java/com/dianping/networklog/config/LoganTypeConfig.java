package com.dianping.networklog.config;

/**
 * The space of its own a log type gets (from the "type" entries of the Logan config): total size,
 * size of one shard file, and whether full shards are reused in a loop.
 */
public final class LoganTypeConfig {
    private final int type;
    private final long spaceSize;
    private final long singleFileSize;
    private final boolean loopSharding;

    public LoganTypeConfig(int type, long spaceSize, long singleFileSize, boolean loopSharding) {
        this.type = type;
        this.spaceSize = spaceSize;
        this.singleFileSize = singleFileSize;
        this.loopSharding = loopSharding;
    }

    public int getType() {
        return type;
    }

    public long getSpaceSize() {
        return spaceSize;
    }

    public long getSingleFileSize() {
        return singleFileSize;
    }

    public boolean isLoopSharding() {
        return loopSharding;
    }
}
