package com.meituan.msi.api.calendar;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The event to remove: by its id, or (switchToCalendar) by opening the calendar app at startTime.
 */
@MsiSupport
public class RemovePhoneCalendarParam {
    public String eventId;
    public long startTime;
    public boolean switchToCalendar;
    public AddPhoneCalendarParam.CalendarMtParam _mt;
}
