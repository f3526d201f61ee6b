package com.dianping.shield.feature;

/**
 * A view cell that takes part in shield's cell features.
 */
public interface CellFeature {
}
