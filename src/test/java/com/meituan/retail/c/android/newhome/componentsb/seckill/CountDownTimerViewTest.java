/*
 * Drives the seckill timer view directly with CountDownInfo values and remaining times, then reads
 * its state back. It checks the digit texts in the hour, minute and second flippers and the
 * visibility of the count-down panel and the start-time text. Type 1 gives the running count-down,
 * type 2 the start-time label, and type 0 hides the timer.
 */
package com.meituan.retail.c.android.newhome.componentsb.seckill;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's seckill timer: the count-down of a running sale, the start time of a coming one. */
@RunWith(RobolectricTestRunner.class)
public class CountDownTimerViewTest {
    /**
     * A new view is built from the application context for each test, with no activity behind it.
     */
    private CountDownTimerView timer;

    @Before
    public void setUp() {
        timer = new CountDownTimerView(RuntimeEnvironment.getApplication());
    }

    /**
     * Each flipper holds a current and a next text, and this reads one of them by flipper id and
     * text id.
     */
    private String shown(int flipperId, int textId) {
        return ((TextView) timer.findViewById(flipperId).findViewById(textId)).getText().toString();
    }

    @Test
    public void aRunningSaleCountsDownInHoursMinutesAndSeconds() {
        // Type 1 selects the running count-down, so the panel shows and the start-time text is
        // hidden.
        timer.setCountDownTimerInfo(new CountDownInfo(1, "10:00"));
        // 3723000 ms is 1 h 2 min 3 s, so the digits read 01, 02 and 03, each padded to two
        // places.
        timer.setRemainingTime((3600 + 2 * 60 + 3) * 1000L);

        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(View.VISIBLE, timer.findViewById(R.id.panel_count_down_timer).getVisibility());
        assertEquals(View.GONE, timer.findViewById(R.id.tv_count_down_in_future_time).getVisibility());
        assertEquals("01", shown(R.id.tfv_hour_time, R.id.tv_current_time));
        assertEquals("02", shown(R.id.tfv_min_time, R.id.tv_current_time));
        assertEquals("03", shown(R.id.tfv_sec_time, R.id.tv_current_time));

        // The next second flips only the seconds: the new value comes in on the other text.
        timer.setRemainingTime((3600 + 2 * 60 + 2) * 1000L);
        assertEquals("02", shown(R.id.tfv_sec_time, R.id.tv_next_time));
        // The minute did not change between the two times, so its next text stays empty.
        assertEquals("", shown(R.id.tfv_min_time, R.id.tv_next_time));
    }

    @Test
    public void aComingSaleShowsItsStartTimeAndAnyOtherTypeHidesTheTimer() {
        timer.setCountDownTimerInfo(new CountDownInfo(2, "Starts at 20:00"));
        TextView startTime = timer.findViewById(R.id.tv_count_down_in_future_time);
        assertEquals(View.VISIBLE, startTime.getVisibility());
        assertEquals("Starts at 20:00", startTime.getText().toString());
        assertEquals(View.GONE, timer.findViewById(R.id.panel_count_down_timer).getVisibility());

        // An empty start text hides only the label, and the timer itself stays visible.
        timer.setCountDownTimerInfo(new CountDownInfo(2, ""));
        assertEquals(View.GONE, startTime.getVisibility());
        assertEquals(View.VISIBLE, timer.getVisibility());

        // Type 0 hides the whole timer, even though a start text is given.
        timer.setCountDownTimerInfo(new CountDownInfo(0, "Starts at 20:00"));
        assertEquals(View.GONE, timer.getVisibility());
    }
}
