package com.sankuai.titans.protocol.webcompat.jshost;

/**
 * A host's hook for when the page's window is hidden (IContainerAdapter.getWindowHiddenListener).
 * The hosts here supply none.
 */
public interface OnWindowHiddenListener {
}
