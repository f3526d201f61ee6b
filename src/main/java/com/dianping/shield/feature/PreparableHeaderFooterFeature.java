package com.dianping.shield.feature;

/**
 * A header-and-footer feature that readies its markers before the cell is made or bound.
 */
public interface PreparableHeaderFooterFeature extends HeaderFooterFeature {
    void prepareHeader();

    void prepareFooter();
}
