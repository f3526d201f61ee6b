package com.sankuai.xm.login.net.mempool.base;

/** A channel that the memory pool's pages are read from and written to through buffers of type T. */
public interface BufferChannel<T> {
}
