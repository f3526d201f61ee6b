package com.dianping.shield.feature;

/**
 * An agent whose section header or footer cells stick to the list's top.
 */
public interface HeaderFooterTopFeature {
    boolean isHeaderTop();

    boolean isFooterTop();
}
