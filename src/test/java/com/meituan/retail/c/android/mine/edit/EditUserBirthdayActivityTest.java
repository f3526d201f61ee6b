/*
 * Starts EditUserBirthdayActivity through its start helper from a plain activity, then builds the
 * page from the started intent. It idles the main looper so the picker the page opens is showing.
 * The test expects the given birthday in the text view, a showing AlertDialog whose view is a
 * DatePicker set to that day, and the confirm label from MineResource on its positive button.
 */
package com.meituan.retail.c.android.mine.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import com.meituan.retail.android.mine.MineResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The birthday page (manifest entry EditUserBirthdayActivity), opened through its start(): it
 * shows the birthday it was given and at once opens the date picker on that day, within
 * 1918-2019.
 */
@RunWith(RobolectricTestRunner.class)
public class EditUserBirthdayActivityTest {

    @Test
    public void opensThePickerOnTheGivenBirthday() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditUserBirthdayActivity.start(caller, "1990-05-20");
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(EditUserBirthdayActivity.class.getName(), started.getComponent().getClassName());

        EditUserBirthdayActivity page = Robolectric.buildActivity(EditUserBirthdayActivity.class, started).setup().get();
        // Runs anything the page posted during setup, so a dialog opened from a posted task is
        // showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1990-05-20", ((TextView) page.findViewById(MineResource.id.tv_user_birthday)).getText().toString());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DatePicker picker = (DatePicker) shadowOf(dialog).getView();
        assertEquals(1990, picker.getYear());
        // DatePicker months are zero-based, so the 05 in 1990-05-20 reads as 4.
        assertEquals(4, picker.getMonth());
        assertEquals(20, picker.getDayOfMonth());
        assertEquals(RuntimeEnvironment.getApplication().getString(MineResource.string.user_pick_birthday_confirm),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
