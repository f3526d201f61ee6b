package com.dianping.nvtunnelkit.core;

/**
 * A message that takes over another's content.
 */
public interface Copyable<T> {
    void copyFrom(T other);
}
