package com.meituan.msi.dispather;

/**
 * Receives events of the container (e.g. keyboard or window changes) that MSI hands on.
 */
public interface IContainerEvent {
    void onContainerEvent(Object event);
}
