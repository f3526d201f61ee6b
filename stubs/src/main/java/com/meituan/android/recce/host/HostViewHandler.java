package com.meituan.android.recce.host;

/**
 * Stand-in for the face that Recce's native host (not rebuilt) draws through: the view manager
 * names its payload indexes, and the view changes it sends.
 */
public interface HostViewHandler {
    String[] getViewManagerNameList();

    void applyViewChanged(byte[] buffer);
}
