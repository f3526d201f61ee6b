package com.dianping.shield.component.widgets;

/**
 * Follows how far a shield page has scrolled: the first item's offset while it is in view, and the
 * content offset.
 */
public interface ScrollPositionListener {
    void onFirstItemScrolled(int offset, boolean atTop);

    void onScrollOffset(int offset);
}
