package com.meituan.msi.api;

/**
 * Receiver of container-wide events that APIs hand on (set on the container by ApiModuleManager).
 */
public interface GlobalEventTransfer {
}
