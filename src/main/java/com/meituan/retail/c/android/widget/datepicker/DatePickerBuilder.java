/*
 * Builds a platform DatePicker inside an AlertDialog. The setters only record settings, and each
 * DatePickerPopup.show reads them, so a change made after build() still applies to the next show.
 * show sets the picker's range to run from the first day of minYear to the last second of maxYear.
 * It then opens the picker on the parsed selected date, pulled into that range. Confirming reports
 * the date with the month counted from 1.
 */
package com.meituan.retail.c.android.widget.datepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Sets up a date picker dialog: button texts, colours and sizes, the year range and the date it
 * opens on. Confirming hands the picked date to the listener; cancelling only closes it.
 */
public class DatePickerBuilder {

    private final Context context;
    private final DatePickerListener listener;
    private CharSequence confirmText;
    private CharSequence cancelText;
    private int buttonTextSize;
    private int contentTextSize;
    private int cancelColor;
    private int confirmColor;
    private int minYear = 1900;
    /**
     * The default upper year is the current year, taken when the builder is made.
     */
    private int maxYear = Calendar.getInstance().get(Calendar.YEAR);
    private String selectedDate;

    public DatePickerBuilder(Context context, DatePickerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public DatePickerBuilder setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public DatePickerBuilder setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /** In sp; 0 keeps the platform's size. */
    public DatePickerBuilder setButtonTextSize(int buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
        return this;
    }

    /** In sp, for the picker's own text where the platform picker lets it be set. */
    public DatePickerBuilder setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    public DatePickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public DatePickerBuilder setConfirmColor(int confirmColor) {
        this.confirmColor = confirmColor;
        return this;
    }

    /** First selectable day: 1 January of minYear. */
    public DatePickerBuilder setMinYear(int minYear) {
        this.minYear = minYear;
        return this;
    }

    /** Last selectable day: 31 December of maxYear. */
    public DatePickerBuilder setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        return this;
    }

    /** "year-month-day"; null, empty or unreadable opens on today, kept within the year range. */
    public DatePickerBuilder setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
        return this;
    }

    public DatePickerPopup build() {
        return new DatePickerPopup();
    }

    /** The dialog as set up; each show opens a new one. */
    public class DatePickerPopup {

        public AlertDialog show(Activity activity) {
            final DatePicker picker = new DatePicker(activity);
            Calendar min = Calendar.getInstance();
            min.set(minYear, Calendar.JANUARY, 1, 0, 0, 0);
            Calendar max = Calendar.getInstance();
            max.set(maxYear, Calendar.DECEMBER, 31, 23, 59, 59);
            picker.setMinDate(min.getTimeInMillis());
            picker.setMaxDate(max.getTimeInMillis());
            // For example, a selected date in 1880 with minYear 1900 opens on 1 January 1900, and
            // a date past maxYear opens on 31 December of maxYear.
            Calendar start = parse(selectedDate);
            if (start.before(min)) {
                start = min;
            } else if (start.after(max)) {
                start = max;
            }
            // Calendar and DatePicker both count months from 0, so the month passes through
            // unchanged.
            picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setView(picker)
                    .setPositiveButton(confirmText, (DialogInterface d, int which) -> {
                        int year = picker.getYear();
                        // The picker's month is 0-based, so 1 is added to match the listener's
                        // month that counts from 1.
                        int month = picker.getMonth() + 1;
                        int day = picker.getDayOfMonth();
                        if (listener != null) {
                            // With Locale.US the digits are always ASCII, and %02d pads, so month
                            // 3 and day 7 become "03" and "07".
                            listener.onDatePicked(year, month, day,
                                    String.format(Locale.US, "%d-%02d-%02d", year, month, day));
                        }
                    })
                    .setNegativeButton(cancelText, null)
                    .create();
            dialog.show();
            // The dialog's buttons exist only after show(), so styling has to come after it.
            style(dialog.getButton(DialogInterface.BUTTON_POSITIVE), confirmColor);
            style(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), cancelColor);
            return dialog;
        }

        private void style(Button button, int color) {
            if (button == null) {
                return;
            }
            // A colour or size of 0 keeps the theme's button look.
            if (color != 0) {
                button.setTextColor(color);
            }
            if (buttonTextSize > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
            }
        }
    }

    private static Calendar parse(String date) {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(date)) {
            return calendar;
        }
        // A string with fewer than three parts throws ArrayIndexOutOfBoundsException, and a part
        // that is not a number throws NumberFormatException. Both are caught below, and the picker
        // opens on today. The default lenient Calendar rolls an out-of-range month or day over
        // into the following one.
        String[] parts = date.trim().split("-");
        try {
            calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return Calendar.getInstance();
        }
        return calendar;
    }
}
