/*
 * Static helpers that drive horizontal scrolling on a WebViewPageContext; each does nothing when
 * the context is null.
 */
package com.dianping.picassomodule.utils;

import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.node.adapter.WebViewPageContext;
import com.dianping.shield.node.adapter.hotzone.HotZoneLocation;

public final class ScrollHelper {
    /**
     * Normalizes the direction, then starts the scroll, sets the scrolling flag, updates from
     * offset 0 and calls notifyScrollChanged, in that order.
     */
    public static void smoothScrollTo(WebViewPageContext context, ScrollDirection direction, boolean smoothScroll) {
        if (context == null) {
            return;
        }
        ScrollDirection scrollDirection = ScrollDirection.normalize(direction);
        context.startScroll();
        context.setScrolling(true);
        context.updateScroll(0, HotZoneLocation.ScrollOrientation.HORIZONTAL, scrollDirection, smoothScroll);
        context.notifyScrollChanged();
    }

    public static void scrollBackOrForward(WebViewPageContext context, ScrollDirection direction) {
        if (context != null) {
            ScrollDirection scrollDirection = ScrollDirection.normalize(direction);
            // Tests the raw direction, not the normalized one: GO_BACK only stops, and any other
            // direction resets first; both then clear the scrolling flag and finish with the
            // normalized direction.
            if (direction == ScrollDirection.GO_BACK) {
                context.stopScroll();
            } else {
                context.resetScroll();
                context.stopScroll();
            }
            context.setScrolling(false);
            context.finishScroll(scrollDirection);
        }
    }

    public static void jumpInDirection(WebViewPageContext context, ScrollDirection direction) {
        if (context != null) {
            context.jumpScroll(0, HotZoneLocation.ScrollOrientation.HORIZONTAL, direction);
        }
    }

    public static void scrollInDirection(WebViewPageContext context, ScrollDirection direction) {
        // Same as smoothScrollTo with smooth scrolling turned off.
        smoothScrollTo(context, direction, false);
    }
}
