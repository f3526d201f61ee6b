/*
 * Shows the dialog on a plain activity, sets both wheels by index, and confirms. The listener's
 * answer is then compared with the dialog's own adapters and items.
 */
package com.meituan.android.paybase.widgets.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The card-expiry chooser: two wheels of months and years; confirm answers the pair shown. */
@RunWith(RobolectricTestRunner.class)
public class MonthYearChooseDialogTest {

    @Test
    public void confirmAnswersTheMonthAndYearOnTheWheels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> answer = new ArrayList<>();
        MonthYearChooseDialog dialog = new MonthYearChooseDialog(activity, (month, year) -> {
            answer.add(month);
            answer.add(year);
        });
        dialog.show();
        dialog.leftWheel.setCurrentItem(4);
        // The year wheel is set three past its item count, and the answer shows it settles on the
        // last year.
        dialog.rightWheel.setCurrentItem(dialog.rightWheel.getViewAdapter().getItemsCount() + 3);
        dialog.findViewById(R.id.datePicker_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Index 4 on the month wheel answers as "5", since months are counted from one.
        assertEquals("5", answer.get(0));
        int last = dialog.rightAdapter.getItemsCount() - 1;
        assertEquals(dialog.rightItems.get(last), answer.get(1));
        // The month adapter's text at the current zero-based Calendar month is that month counted
        // from one.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1),
                dialog.leftAdapter.getItemText(Calendar.getInstance().get(Calendar.MONTH)));
    }
}
