package com.dianping.shield.node.adapter;

import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.node.adapter.hotzone.HotZoneLocation;

/**
 * A scrolling page as ScrollHelper drives it: a scroll starts, is updated or jumps by an offset
 * along an axis, and stops, resets or finishes in a direction.
 */
public interface WebViewPageContext {
    void startScroll();

    void setScrolling(boolean scrolling);

    void updateScroll(int offset, HotZoneLocation.ScrollOrientation orientation, ScrollDirection direction, boolean smoothScroll);

    void notifyScrollChanged();

    void stopScroll();

    void resetScroll();

    void finishScroll(ScrollDirection direction);

    void jumpScroll(int offset, HotZoneLocation.ScrollOrientation orientation, ScrollDirection direction);
}
