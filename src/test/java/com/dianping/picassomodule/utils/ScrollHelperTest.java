/*
 * Checks ScrollHelper's static methods against a recording WebViewPageContext, so each asserted
 * list gives the exact calls a method makes and their order. Each entry joins the method name with
 * its arguments. An update line therefore shows offset, orientation, direction and whether the
 * scroll is smooth.
 */
package com.dianping.picassomodule.utils;

import static org.junit.Assert.assertEquals;

import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.node.adapter.WebViewPageContext;
import com.dianping.shield.node.adapter.hotzone.HotZoneLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** ScrollHelper: the order of a page's scroll steps, and which direction each step is told. */
public class ScrollHelperTest {

    /** A page that records each step it is asked for, in order. */
    static final class RecordingPage implements WebViewPageContext {
        /**
         * Steps are kept in call order and cleared between cases within one test.
         */
        final List<String> steps = new ArrayList<>();

        @Override public void startScroll() { steps.add("start"); }
        @Override public void setScrolling(boolean scrolling) { steps.add("scrolling " + scrolling); }
        @Override public void updateScroll(int offset, HotZoneLocation.ScrollOrientation orientation, ScrollDirection direction, boolean smoothScroll) {
            steps.add("update " + offset + " " + orientation + " " + direction + " " + smoothScroll);
        }
        @Override public void notifyScrollChanged() { steps.add("changed"); }
        @Override public void stopScroll() { steps.add("stop"); }
        @Override public void resetScroll() { steps.add("reset"); }
        @Override public void finishScroll(ScrollDirection direction) { steps.add("finish " + direction); }
        @Override public void jumpScroll(int offset, HotZoneLocation.ScrollOrientation orientation, ScrollDirection direction) {
            steps.add("jump " + offset + " " + orientation + " " + direction);
        }
    }

    @Test
    public void scrollingStartsUpdatesWithTheNormalizedDirectionAndNotifies() {
        RecordingPage page = new RecordingPage();
        // A null direction reaches the page as STATIC, horizontal at offset 0, and smooth because
        // the last argument is true.
        ScrollHelper.smoothScrollTo(page, null, true);
        // GO_BACK reaches the page as PAGE_BACK, and this path does not scroll smoothly.
        ScrollHelper.scrollInDirection(page, ScrollDirection.GO_BACK);

        assertEquals(Arrays.asList("start", "scrolling true", "update 0 HORIZONTAL STATIC true", "changed",
                "start", "scrolling true", "update 0 HORIZONTAL PAGE_BACK false", "changed"), page.steps);
    }

    @Test
    public void goingBackOnlyStopsWhileOtherDirectionsResetFirst() {
        RecordingPage page = new RecordingPage();
        // GO_BACK finishes as PAGE_BACK without a reset first.
        ScrollHelper.scrollBackOrForward(page, ScrollDirection.GO_BACK);
        assertEquals(Arrays.asList("stop", "scrolling false", "finish PAGE_BACK"), page.steps);

        page.steps.clear();
        // DOWN resets before stopping and is passed to finish unchanged.
        ScrollHelper.scrollBackOrForward(page, ScrollDirection.DOWN);
        assertEquals(Arrays.asList("reset", "stop", "scrolling false", "finish DOWN"), page.steps);

        page.steps.clear();
        // jumpInDirection passes GO_BACK through unchanged, unlike the scroll methods.
        ScrollHelper.jumpInDirection(page, ScrollDirection.GO_BACK);
        // A null page records nothing and does not throw.
        ScrollHelper.scrollBackOrForward(null, ScrollDirection.UP);
        assertEquals(Arrays.asList("jump 0 HORIZONTAL GO_BACK"), page.steps);
    }
}
