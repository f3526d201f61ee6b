package com.dianping.shield.feature;

/**
 * An agent whose normal cells stick to the list's top.
 */
public interface CellTopFeature {
    boolean isCellTop();
}
