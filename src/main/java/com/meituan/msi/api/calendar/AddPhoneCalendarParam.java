package com.meituan.msi.api.calendar;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A calendar event to add: times in Unix seconds, reminder offsets in seconds before the start.
 */
@MsiSupport
public class AddPhoneCalendarParam {
    public String title;
    public long startTime;
    public long endTime;
    public boolean allDay;
    public String description;
    public String location;
    public String url;
    public boolean alarm = true;
    public int alarmOffset;
    public int[] extraAlarmOffsets;
    /** Opens the system calendar app with the event filled in instead of writing it. */
    public boolean switchToCalendar;
    public CalendarMtParam _mt;

    @MsiSupport
    public static class CalendarMtParam {
        /** The privacy scene token the content resolver is made with. */
        public String sceneToken;
    }
}
