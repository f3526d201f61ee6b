/*
 * Tests the pay amount view: an animated count from 1 to 3.505 over 100 ms should end once, with
 * the listener seeing ¥3.51. A later non-animated play to 2 should show ¥2.00, so whole amounts
 * are also padded to two decimals.
 */
package com.meituan.android.recce.pay.view.autochangetext;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

/** The pay amount text of Recce's pay views: counts from start to target and shows money with two decimals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoChangeNumberViewTest {

    @Test
    public void theAmountLandsExactlyOnTheTargetRoundedToCents() {
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AutoChangeNumberView view = new AutoChangeNumberView(page);
        page.setContentView(view);
        List<String> ended = new ArrayList<>();
        // The listener captures the text shown when the count ends.
        view.setListener(() -> ended.add(view.getText().toString()));
        view.setStart("1");
        view.setTarget("3.505");
        view.setDuration("100");
        // startPlay takes the string "true" here and a boolean below; idling 500 ms of main-looper
        // time covers the 100 ms duration.
        view.startPlay("true");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(1, ended.size());
        assertEquals("¥3.51", ended.get(0));

        view.setTarget("2");
        // With no animation, a single idle is enough for the text to show the target.
        view.startPlay(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("¥2.00", view.getText().toString());
    }
}
