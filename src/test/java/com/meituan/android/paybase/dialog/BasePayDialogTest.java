/*
 * Builds pay dialogs through CommonPayDialog.PayDialogBuilderImpl on a plain Robolectric activity,
 * then checks the views the resulting BasePayDialog lays out. Each test fills the builder first
 * and calls build once. The dialog must be shown before its views are looked up and clicked. The
 * first test covers a message with extra text and only a secondary button; the second covers a
 * message with no button at all.
 */
package com.meituan.android.paybase.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.paybase.common.dialog.CommonPayDialog;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BasePayDialogTest {

    @Test
    public void errorDialogShowsMessageWithCodeAndButtonRunsListenerThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects each dialog passed to the secondary button's listener, so both the number of
        // calls and the instance can be checked.
        final List<Dialog> clicked = new ArrayList<>();
        BasePayDialog.Builder builder = new CommonPayDialog.PayDialogBuilderImpl(activity);
        builder.setTitle("Notice");
        builder.setMessage("Payment failed");
        // The extra text is appended directly after the message with no separator, as the content
        // assertion below shows.
        builder.setExtraText("(E1001)");
        builder.setSecondaryButton("I see", clicked::add);
        BasePayDialog dialog = (BasePayDialog) builder.build();
        dialog.show();
        assertTrue(dialog.isShowing());

        TextView content = dialog.findViewById(R.id.alert_content);
        assertEquals("Payment failed(E1001)", content.getText().toString());
        // With only the secondary button set, the first button and the divider between the buttons
        // are hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.alert_btn1).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.alert_divider).getVisibility());

        TextView button = dialog.findViewById(R.id.alert_btn2);
        assertEquals("I see", button.getText().toString());
        button.performClick();
        // A single click calls the listener once, passing the dialog itself, and then dismisses
        // the dialog.
        assertEquals(1, clicked.size());
        assertSame(dialog, clicked.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogWithoutButtonsGetsDefaultButtonThatCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BasePayDialog.Builder builder = new CommonPayDialog.PayDialogBuilderImpl(activity);
        builder.setMessage("Loading failed");
        BasePayDialog dialog = (BasePayDialog) builder.build();
        dialog.show();

        // When no button is given, the first button slot is shown anyway, carrying the default
        // text from resources.
        TextView button = dialog.findViewById(R.id.alert_btn1);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(activity.getString(R.string.paybase__alert_btn_default_text), button.getText().toString());
        button.performClick();
        assertFalse(dialog.isShowing());
    }
}
