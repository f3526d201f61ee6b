/*
 * Checks each of ForgetPasswordDialog's three buttons on its own freshly built activity. It does
 * this through clickButton, which shows the dialog, finds a button by its text, clicks it and
 * returns the listener calls that followed. The listener is assigned straight to the dialog's
 * field before show, so it is in place before any button can be clicked. Results are compared as
 * List.toString strings, so the cancel button is expected to leave an empty list.
 */
package com.meituan.passport.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordDialogTest {

    /** The forgot-password dialog: SMS login (onCancel), password retrieval (onConfirm), cancel (no callback). */
    @Test
    public void eachButtonTellsItsListenerAndCloses() {
        // Each call builds a new activity and dialog, so calls made by one button cannot leak into
        // the next result.
        assertEquals("[cancel]", clickButton(R.string.passport_dynamic_login_recommend).toString());
        assertEquals("[confirm]", clickButton(R.string.passport_retrieve_password).toString());
        assertEquals("[]", clickButton(R.string.passport_cancel).toString());
    }

    /**
     * textRes is resolved with the activity's getString, so the search matches the button text as
     * shown in the test's locale.
     */
    private static List<String> clickButton(int textRes) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        List<String> calls = new ArrayList<>();
        ForgetPasswordDialog dialog = new ForgetPasswordDialog();
        // The listener is set on the field before show, so it is in place before any button can be
        // clicked.
        dialog.listener = new ForgetPasswordDialog.ForgetPasswordListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        };
        dialog.show(activity.getSupportFragmentManager(), "any");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("errorMessageTv"));

        // The buttons are searched in the dialog window's decor view, because a dialog's content
        // lives in its own window, not in the activity's.
        View button = findText(dialog.getDialog().getWindow().getDecorView(), activity.getString(textRes));
        assertNotNull(button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("errorMessageTv"));
        return calls;
    }

    /**
     * A depth-first search that returns the first view, in tree order, that is a TextView with
     * exactly this text and has a click listener. The listener test skips plain labels that carry
     * the same words. It returns null when nothing matches, which the caller asserts against.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
