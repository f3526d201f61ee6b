package com.sankuai.titans.protocol.webcompat.elements;

/**
 * A host's own look for the page loading state (IContainerAdapter.getLoadingViewTemplate). The
 * hosts here supply none.
 */
public interface ILoadingViewTemplate {
}
