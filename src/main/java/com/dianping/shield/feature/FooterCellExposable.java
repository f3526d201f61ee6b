package com.dianping.shield.feature;

/**
 * An agent told about the exposure of its header and footer cells; told at once when they are removed while seen.
 */
public interface FooterCellExposable {
    void onFooterCellExposeRemoved();
}
