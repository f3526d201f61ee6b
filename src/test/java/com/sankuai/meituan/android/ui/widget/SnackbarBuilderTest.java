/*
 * Both messages are shown on the same activity, and the helpers find what is shown by scanning the
 * activity's content view for SnackbarLayout children. The main looper is idled after each show.
 * It is then advanced in time so that the last message's dismissal runs.
 */
package com.sankuai.meituan.android.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A message shown over a screen: it appears in the screen's content with its text, a second one
 * takes its place, and the last one goes away once its time is up.
 */
@RunWith(RobolectricTestRunner.class)
public class SnackbarBuilderTest {

    @Test
    public void showsReplacesAndTimesOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        SnackbarBuilder.makeWithActivity(activity, "Added to cart", 1000).show();
        // The content view is scanned only after the main looper has run what show() queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Added to cart", shownText(content));

        SnackbarBuilder.makeWithActivity(activity, "Coupon applied", 1000).show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coupon applied", shownText(content));
        // A single layout after the second show means the second message replaced the first rather
        // than stacking on it.
        assertEquals(1, countLayouts(content));

        // Moves the looper clock forward 1500 ms, past the 1000 ms duration given at show, so the
        // delayed dismissal runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shownText(content));
    }

    /**
     * Returns the first SnackbarLayout's message, or null when none is attached; the last check
     * depends on that null.
     */
    private static String shownText(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SnackbarLayout) {
                return ((SnackbarLayout) content.getChildAt(i)).getMessageView().getText().toString();
            }
        }
        return null;
    }

    private static int countLayouts(ViewGroup content) {
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SnackbarLayout) {
                count++;
            }
        }
        return count;
    }
}
