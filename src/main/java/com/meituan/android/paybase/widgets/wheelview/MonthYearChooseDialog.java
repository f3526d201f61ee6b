/*
 * Fills the two-wheel choose dialog with months on the left and years on the right. Each side is
 * built as a list of strings and wrapped in a list adapter that starts at a given index. The base
 * dialog calls both factory methods when it is created and hands the confirmed pair to its
 * listener.
 */
package com.meituan.android.paybase.widgets.wheelview;

import android.content.Context;

import com.meituan.android.paybase.widgets.wheelview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public final class MonthYearChooseDialog extends WheelViewChooseDialog {

    public MonthYearChooseDialog(final Context context,
                                 final ChooseListener listener) {
        super(context, listener);
    }

    @Override
    public final WheelAdapter createLeftAdapter() {
        // get current months data
        final Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so it is already the index of the current month in the
        // list "1" to "12": March gives 2, which points at "3".
        int curMonth = c.get(Calendar.MONTH);

        ArrayList<Object> months;
        {
            months = new ArrayList<>();
            months.clear();
            for (int i = 1; i < 13; i++) {
                months.add(String.valueOf(i));
            }
        }

        return new ListWheelAdapter<>(getContext(), months, curMonth);
    }

    /**
     * get current year then add the year num to end year
     */
    @Override
    public final WheelAdapter createRightAdapter() {
        // get current year
        final Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int endYear = curYear + 50;

        ArrayList<Object> years;
        {
            years = new ArrayList<>();
            years.clear();
            // Runs from one year before the current year to fifty years after it inclusive, giving
            // 52 entries.
            for (int year = curYear - 1; year <= endYear; year++) {
                years.add(String.valueOf(year));
            }
        }
        // The start index is fixed at 4, which in this list is the entry three years after the
        // current year.
        return new ListWheelAdapter<>(getContext(), years, 4);
    }

    public static final class ListWheelAdapter<T> extends WheelAdapter {
        public ListWheelAdapter(Context context, ArrayList<T> months, int curMonth) {
            super(context, curMonth, months);
        }

        @Override
        public final int getItemsCount() {
            return items.size();
        }

        @Override
        public final CharSequence getItemText(int index) {
            // String concatenation turns each item into its string form, giving "null" for a null
            // entry.
            return "" + items.get(index);
        }
    }
}
