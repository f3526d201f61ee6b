/*
 * Shows two dialogs that Gson parses from server-style JSON: one whose button has a buttonAction
 * and one without. It clicks the first button of each through the view tree. A single counter is
 * shared by both dialogs, so the second click is checked by the count staying at 1.
 */
package com.meituan.android.pay.hellodialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.pay.model.bean.DisplayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The server-described help dialog: its first button goes through the click holder, which tells
 * the action listener only when that button has an action, and closes the dialog either way.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionButtonDialogTest {

    @Test
    public void firstButtonTellsTheListenerOnlyWithAnActionThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the lambdas below add to the count, since a lambda can't reassign
        // a captured local.
        int[] told = {0};
        ActionButtonDialog withAction = open(activity, "{\"title\":\"Card number\",\"content\":\"The 16 to 19 digits on the front\","
                + "\"buttons\":[{\"buttonText\":\"Scan it\",\"buttonAction\":\"scan\"}]}");
        withAction.actionListener = () -> told[0]++;
        TextView first = firstButton(withAction);
        assertEquals("Scan it", first.getText().toString());
        first.performClick();
        assertEquals(1, told[0]);
        assertFalse(withAction.isShowing());

        // This button has no buttonAction, so the click must close the dialog without telling the
        // listener.
        ActionButtonDialog plain = open(activity, "{\"buttons\":[{\"buttonText\":\"Got it\"}]}");
        plain.actionListener = () -> told[0]++;
        firstButton(plain).performClick();
        assertEquals(1, told[0]);
        assertFalse(plain.isShowing());
    }

    private static ActionButtonDialog open(Activity activity, String json) {
        ActionButtonDialog dialog = new ActionButtonDialog(activity, new Gson().fromJson(json, DisplayDialog.class));
        dialog.show();
        return dialog;
    }

    /**
     * Reaches the button by position. The first child of the window's content frame is the
     * dialog's root, and that root's child at index 2 is taken as the first button, so reordering
     * that layout changes what this returns.
     */
    private static TextView firstButton(ActionButtonDialog dialog) {
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return (TextView) content.getChildAt(2);
    }
}
