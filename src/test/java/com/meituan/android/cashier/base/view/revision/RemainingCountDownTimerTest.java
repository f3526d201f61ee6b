/*
 * Runs a 3000 ms countdown against a recording view and advances the main looper's clock by four
 * seconds, past the end.
 */
package com.meituan.android.cashier.base.view.revision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemainingCountDownTimerTest {

    /** The cashier's pay countdown ticks the remaining time, then ends it and tells the listener. */
    @Test
    public void ticksThenShowsNoTimeLeftAndTellsTheListener() {
        List<Long> ticks = new ArrayList<>();
        // Single-element arrays let the anonymous view and the lambda change values the test reads
        // later, since captured locals must be effectively final.
        boolean[] ended = new boolean[1];
        int[] finished = new int[1];
        RemainingTimeView view = new RemainingTimeView() {
            @Override
            public void updateRemainingTime(long remainingTinySeconds) {
                ticks.add(remainingTinySeconds);
            }

            @Override
            public void showNoRemainingTime() {
                ended[0] = true;
            }
        };

        new RemainingCountDownTimer<>(view, 3000, () -> finished[0]++).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // Only the first tick is bounded: it must be at most the 3000 ms start, whatever the tick
        // spacing is.
        assertTrue(!ticks.isEmpty() && ticks.get(0) <= 3000);
        assertTrue(ended[0]);
        assertEquals(1, finished[0]);
    }
}
