package com.meituan.msi.api.calendar;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A repeating calendar event: repeatInterval is day, week, month or year; repeatEndTime in Unix seconds.
 */
@MsiSupport
public class AddPhoneRepeatCalendarParam extends AddPhoneCalendarParam {
    public String repeatInterval;
    public Long repeatEndTime;
}
