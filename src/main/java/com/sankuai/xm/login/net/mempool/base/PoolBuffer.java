package com.sankuai.xm.login.net.mempool.base;

/**
 * A buffer of the IM connection's memory pool, read by absolute position.
 */
public interface PoolBuffer {
    byte getByte(int position);
}
