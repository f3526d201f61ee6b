package com.meituan.retail.c.android.widget.datepicker;

public interface DatePickerListener {

    /**
     * The confirmed date; monthOfYear counts from 1, and date is the same day as
     * "year-month-day" with two-digit month and day.
     */
    void onDatePicked(int year, int monthOfYear, int dayOfMonth, String date);
}
