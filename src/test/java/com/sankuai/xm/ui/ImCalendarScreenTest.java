/*
 * Drives CalendarActivity through Robolectric. The save action in its toolbar stays disabled until
 * a title is typed, saving also needs a location, and a successful save finishes the screen with
 * an intent holding the title, place, reminder, start and end. A second test pins the clock late
 * in the evening to check that the end pickers roll over to the next day. A third clears the IM
 * client's context to check that the screen closes at once. Each test logs the shared IM client
 * off afterwards.
 */
package com.sankuai.xm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.ui.activity.CalendarActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ImCalendarScreenTest {

    @After
    public void tearDown() {
        // The client is one shared instance, so logging off after each test keeps one test's IM
        // state from reaching the next.
        IMClient.getInstance().logoff();
    }

    /**
     * The save action is the third child of the row inside the toolbar; a change to that layout
     * makes the casts here fail.
     */
    private static TextView saveAction(CalendarActivity activity) {
        ViewGroup toolbar = activity.findViewById(AppResources.id.fragment_toolbar);
        LinearLayout bar = (LinearLayout) toolbar.getChildAt(0);
        return (TextView) bar.getChildAt(2);
    }

    /**
     * The calendar screen (opened through its manifest entry) saves an event only with a title and a
     * place, and returns it with its times and the chosen reminder.
     */
    @Test
    public void calendarScreenReturnsTheEvent() {
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class);
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        TextView save = saveAction(activity);
        // Before anything is typed, the save action is disabled.
        assertFalse(save.isEnabled());

        ((EditText) activity.findViewById(AppResources.id.title)).setText("Delivery");
        assertTrue(save.isEnabled());
        // With only a title, the tap does not finish the screen, because the location is still
        // required.
        save.performClick();
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(AppResources.id.location)).setText("Gate 2");
        ((Spinner) activity.findViewById(AppResources.id.reminder_minutes_value)).setSelection(3);
        // The reminder entry at position 3 comes back as the string "15" in the remind extra.
        save.performClick();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("Delivery", result.getStringExtra("title"));
        assertEquals("Gate 2", result.getStringExtra("location"));
        assertEquals("15", result.getStringExtra("remind"));
        long start = result.getLongExtra("dtstart", 0);
        // The end lies one hour (3 600 000 ms) after the start.
        assertEquals(3600_000L, result.getLongExtra("dtend", 0) - start);
    }

    /** Opened at 22:30, the event runs 23:00 to 00:00: the end's pickers open at hour 0 of the next day. */
    @Test
    public void endPickersOpenOnTheNextDayAfterLateStart() {
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), null);
        java.util.Calendar now = java.util.Calendar.getInstance();
        now.clear();
        // Month 0 is January, so the clock reads 22:30 on 2 January 1970 in the default time zone.
        now.set(1970, 0, 2, 22, 30);
        // Moves Robolectric's clock so the screen starts from that moment.
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        activity.findViewById(AppResources.id.end_time).performClick();
        // The start is rounded up to 23:00 and the end falls an hour later, so the end time picker
        // opens at hour 0.
        assertEquals(0, Shadows.shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getHourOfDay());
        activity.findViewById(AppResources.id.end_date).performClick();
        // The end date picker opens on day 3, the day after the start.
        assertEquals(3, Shadows.shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getDayOfMonth());
    }

    /** A chat screen opened before the IM client is initialised closes itself. */
    @Test
    public void chatScreenClosesBeforeImInit() throws Exception {
        java.lang.reflect.Field context = IMClient.class.getDeclaredField("context");
        context.setAccessible(true);
        // Setting the private context field to null makes the client look uninitialised while
        // leaving the rest of its state alone.
        context.set(IMClient.getInstance(), null);
        ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class);
        // Only create is run, and the screen finishes itself from there.
        CalendarActivity activity = controller.create().get();
        assertTrue(activity.isFinishing());
        // The layout is already inflated when the screen finishes, so the title view exists and is
        // visible.
        assertEquals(View.VISIBLE, activity.findViewById(AppResources.id.title).getVisibility());
    }
}
