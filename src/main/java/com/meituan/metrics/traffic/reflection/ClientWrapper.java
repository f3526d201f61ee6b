package com.meituan.metrics.traffic.reflection;

/**
 * Installs itself into a network client's builder (Shark, Apache) so that the client's requests
 * pass through it.
 */
public interface ClientWrapper {
    void onWrapper(Object builder);
}
