/*
 * Shows a CommonDialog with a message and a title in its arguments. It checks that the text views
 * display them, the warning image is hidden, and the agree button reads passport_continue.
 * Clicking that button and draining the looper must remove the dialog from the fragment manager
 * under its "common" tag.
 */
package com.meituan.passport.mtui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older message dialog (nothing in the tree shows it): it shows its arguments and a button closes it. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void showsItsArgumentsAndContinueCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonDialog dialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putString("message", "Account locked");
        args.putString("title", "Notice");
        dialog.setArguments(args);
        // show() commits asynchronously, so the looper is idled before the dialog's view is read.
        dialog.show(activity.getSupportFragmentManager(), "common");
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getView();
        assertEquals("Account locked", ((TextView) view.findViewById(R.id.passport_warning_message)).getText().toString());
        assertEquals("Notice", ((TextView) view.findViewById(R.id.passport_warning_title)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.passport_warning_image).getVisibility());
        assertEquals(activity.getString(R.string.passport_continue),
                ((TextView) view.findViewById(R.id.passport_warning_agree)).getText().toString());

        view.findViewById(R.id.passport_warning_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null lookup by tag shows that the click dismissed the dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("common"));
    }
}
