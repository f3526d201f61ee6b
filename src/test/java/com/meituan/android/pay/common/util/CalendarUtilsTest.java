/*
 * Checks that CalendarUtils.buildRecurrenceRule turns a CalendarRemindInfo parsed from JSON into a
 * recurrence rule string, once with a weekly interval and once with none given.
 */
package com.meituan.android.pay.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.meituan.android.pay.common.bridge.bean.CalendarRemindInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The repeat rule of a calendar remind the pay pages add: the interval, monthly by default, and the end. */
@RunWith(RobolectricTestRunner.class)
public class CalendarUtilsTest {

    @Test
    public void buildsTheRepeatRuleFromTheIntervalAndItsEnd() {
        CalendarRemindInfo weekly = new Gson().fromJson("{\"repeatInterval\":\"week\",\"repeatEndTime\":1893456000000}",
                CalendarRemindInfo.class);
        String rule = CalendarUtils.buildRecurrenceRule(weekly);
        // Only the "FREQ=WEEKLY;UNTIL=20" prefix is asserted, so the rest of the formatted end
        // time is left free; the rule itself is the failure message.
        assertTrue(rule, rule.startsWith("FREQ=WEEKLY;UNTIL=20"));

        CalendarRemindInfo noInterval = new Gson().fromJson("{\"repeatEndTime\":0}", CalendarRemindInfo.class);
        assertEquals("FREQ=MONTHLY", CalendarUtils.buildRecurrenceRule(noInterval));
        // Building the rule also writes the default back into the info: with no interval given,
        // getRepeatInterval afterwards returns "MONTHLY", so the call changes its argument.
        assertEquals("MONTHLY", noInterval.getRepeatInterval());
    }
}
