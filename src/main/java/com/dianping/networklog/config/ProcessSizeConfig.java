package com.dianping.networklog.config;

/**
 * Log space of one process (from the "process_size" entries of the Logan config): total size,
 * shard size, and whether full shards are reused in a loop.
 */
public final class ProcessSizeConfig {
    public final long size;
    public final long shardSize;
    public final boolean loopShard;

    public ProcessSizeConfig(long size, long shardSize, boolean loopShard) {
        this.size = size;
        this.shardSize = shardSize;
        this.loopShard = loopShard;
    }
}
