package com.dianping.shield.feature;

/**
 * A layout-marker feature that readies its marker before a cell is made or bound.
 */
public interface PreparableLayoutMarkerFeature extends LayoutMarkerFeature {
    void prepare();
}
