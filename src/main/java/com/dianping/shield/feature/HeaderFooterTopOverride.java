package com.dianping.shield.feature;

/**
 * Overrides HeaderFooterTopFeature; told each time one of its answers was read.
 */
public interface HeaderFooterTopOverride extends HeaderFooterTopFeature {
    void onHeaderTopChecked();

    void onFooterTopChecked();
}
