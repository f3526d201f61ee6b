package com.dianping.shield.feature;

/**
 * An agent told about the exposure of its normal cells; told at once when they are removed while seen.
 */
public interface NormalCellExposable {
    void onNormalCellExposeRemoved();
}
