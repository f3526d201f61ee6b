/*
 * Builds the certificate download dialog through its builder, shows it, and checks its class,
 * close icon, title and secondary button. The button's listener is a method reference that adds
 * the Dialog it receives to a list. One entry after the click proves the listener ran once, and
 * the dialog must then be closed.
 */
package com.meituan.android.pay.hellodialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CfcaDownloadDialogTest {

    @Test
    public void builderShowsCertificateDialogAndButtonRunsListenerThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Dialog> clicked = new ArrayList<>();
        CfcaDownloadDialog.CfcaDownloadDialogBuilder builder = new CfcaDownloadDialog.CfcaDownloadDialogBuilder(activity);
        builder.setTitle("Install certificate");
        builder.setMessage("A certificate is needed to pay");
        // The listener gets the dialog itself, which is what lands in the list.
        builder.setSecondaryButton("Install", clicked::add);
        // The result is cast to BasePayDialog to show and search it; the instanceof check below
        // pins down the concrete class the builder made.
        BasePayDialog dialog = (BasePayDialog) builder.build();
        dialog.show();

        assertTrue(dialog instanceof CfcaDownloadDialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.alert_close_icon));
        assertEquals("Install certificate", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        TextView button = dialog.findViewById(R.id.alert_btn2);
        assertEquals("Install", button.getText().toString());
        button.performClick();
        assertEquals(1, clicked.size());
        assertFalse(dialog.isShowing());
    }
}
