package com.dianping.shield.feature;

/**
 * Overrides CellTopFeature; told each time its answer was read.
 */
public interface CellTopOverride extends CellTopFeature {
    void onCellTopChecked();
}
