/*
 * Exercises ConfirmDialog through its Builder, its confirmCallback field and its static show
 * helper. Each test uses a bare FragmentActivity and idles the main looper after the dialog is
 * shown and after each click, so that dialog transactions commit. The tests check which views the
 * dialog shows or hides, the order in which the listener, the confirm callback and the dismiss
 * callback run, and that cancelling the dialog from show completes its observable without a value
 * or an error.
 */
package com.meituan.passport.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    /** Built the way the bind-phone error dialog is: two buttons, not cancelable from outside. */
    @Test
    public void buttonRunsItsListenerAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // newBuilder here and create in the next test both give a Builder whose setters configure
        // the dialog that build returns.
        ConfirmDialog.Builder builder = ConfirmDialog.Builder.newBuilder();
        builder.setMessage("bound elsewhere");
        builder.setPositiveText("agree");
        builder.setNegativeText("other");
        builder.setPositiveListener(v -> clicks.add("positive"));
        builder.setNegativeListener(v -> clicks.add("negative"));
        // The privacy-agreement layout supplies the message, title, close and button views. No
        // title is set, so the title and close views are expected to be gone.
        builder.setLayoutId(R.layout.passport_fragment_privacy_agreement_dialog);
        ConfirmDialog dialog = builder.build();
        // setCancelableOutside is set on the built dialog, not through the builder, and before
        // showDialog.
        dialog.setCancelableOutside(false);
        dialog.showDialog(activity.getSupportFragmentManager(), "bindOtherPhoneDialog");
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertEquals("bound elsewhere", ((TextView) root.findViewById(R.id.passport_dialog_message)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.passport_dialog_title).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.passport_dialog_close).getVisibility());

        root.findViewById(R.id.passport_dialog_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the negative listener has fired, and only once, and the dialog has left the
        // fragment manager under its tag.
        assertEquals(1, clicks.size());
        assertEquals("negative", clicks.get(0));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("bindOtherPhoneDialog"));
    }

    /** Confirm runs the click listener, then the confirm callback; a dismiss callback hears the close. */
    @Test
    public void confirmRunsListenerThenCallback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        ConfirmDialog.Builder builder = ConfirmDialog.Builder.create();
        builder.setTitle("title");
        builder.setConfirmText("ok");
        builder.setConfirmListener(v -> calls.add("listener"));
        builder.setDismissCallback(() -> calls.add("dismissed"));
        ConfirmDialog dialog = builder.build();
        // confirmCallback is a field assigned directly after build, not through the Builder.
        dialog.confirmCallback = () -> calls.add("callback");
        dialog.showDialog(activity.getSupportFragmentManager(), "tag");
        shadowOf(Looper.getMainLooper()).idle();

        View positive = dialog.getView().findViewById(R.id.passport_dialog_positive);
        assertTrue(positive.getVisibility() == View.VISIBLE);
        // No negative text is given, so the negative button is not visible.
        assertFalse(dialog.getView().findViewById(R.id.passport_dialog_negative).getVisibility() == View.VISIBLE);
        positive.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list order shows that the click listener runs before confirmCallback, and that the
        // dismiss callback runs last, when the dialog closes.
        assertEquals("[listener, callback, dismissed]", calls.toString());
    }

    /** ConfirmDialog.show completes without a value when the user backs out of the dialog. */
    @Test
    public void showCompletesWhenTheDialogIsCancelled() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        ConfirmDialog.show("bound elsewhere", activity)
                .subscribe(v -> events.add("confirmed"), e -> events.add("error"), () -> events.add("completed"));
        shadowOf(Looper.getMainLooper()).idle();

        // show adds the dialog under the tag confirmDialog, which is how the test finds it to
        // cancel it.
        ConfirmDialog dialog = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("confirmDialog");
        // Cancelling the underlying Dialog is what a back press does. The observable must then
        // complete without emitting confirmed or error.
        dialog.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[completed]", events.toString());
    }
}
