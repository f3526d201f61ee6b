package com.dianping.shield.components.scrolltab;

/**
 * Measures the page's vertical scroll for the scroll-tab agent from its anchor: the laid-out top
 * that its tab pages scroll to.
 */
public class VerticalScrollEventHelper {
    public int offsetToAnchor = Integer.MAX_VALUE;

    public void updateOffsetToAnchor(int offsetToAnchor) {
        this.offsetToAnchor = offsetToAnchor;
    }
}
