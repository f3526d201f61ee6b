package com.sankuai.titans.protocol.webcompat.elements;

/**
 * The bar over a web page: shows the page title and its loading progress. An implementation is a
 * View the container puts above the page.
 */
public interface ITitleBar {
    void setTitleText(CharSequence title);

    /** Loading progress, 0 to 100; 100 hides the progress line. */
    void setProgress(int progress);

    /** The colour resource of the progress line. */
    void setProgressColor(int colorRes);
}
