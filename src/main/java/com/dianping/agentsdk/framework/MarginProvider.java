package com.dianping.agentsdk.framework;

/**
 * Gives the side margins and paddings of the header and footer cells, in pixels.
 */
public interface MarginProvider {
    int getHeaderMarginLeft();

    int getHeaderMarginRight();

    int getFooterMarginLeft();

    int getFooterMarginRight();

    int getHeaderPaddingLeft();

    int getHeaderPaddingRight();

    int getFooterPaddingLeft();

    int getFooterPaddingRight();
}
