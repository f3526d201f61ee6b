/*
 * Shows one dialog repeatedly. For each position, it clicks a new CloseButtonListener, checks that
 * the dialog closed, and collects the bid of every PayStatistics log line written during the
 * click.
 */
package com.meituan.android.cashier.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The close button of the cashier home page's promotion and guide dialogs: it always closes the
 * dialog, and reports the close of the dialog kind it sits on (none for an unknown kind).
 */
@RunWith(RobolectricTestRunner.class)
public class CloseButtonListenerTest {

    @Test
    public void closesTheDialogAndReportsTheCloseOfItsKind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewProgressView dialog = new WebViewProgressView(activity, () -> { });
        dialog.extraParams = Collections.singletonMap("scene", "home");

        assertEquals(List.of("b_pay_sod9pe8x_mc"), closeWith(dialog, 3));
        // guideData is set only from here on, so positions 6, 4, 5 and 7 run with it, while
        // position 3 runs without it.
        dialog.guideData = "{\"cards\":2}";
        assertEquals(List.of("b_pay_nvb88kbl_mc"), closeWith(dialog, 6));
        assertEquals(List.of("b_pay_kgukyblu_mc"), closeWith(dialog, 4));
        assertEquals(List.of("b_pay_ofkpwvjx_mc"), closeWith(dialog, 5));
        // Position 7 closes the dialog but logs nothing, so the list is empty.
        assertEquals(List.of(), closeWith(dialog, 7));
    }

    private static List<String> closeWith(WebViewProgressView dialog, int position) {
        dialog.show();
        assertTrue(dialog.isShowing());
        // Clearing the log just before the click keeps earlier positions' lines out of this
        // result.
        ShadowLog.clear();
        new CloseButtonListener(dialog, position).onClick(new View(dialog.getContext()));
        assertFalse(dialog.isShowing());
        List<String> bids = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayStatistics")) {
            assertTrue(item.msg, item.msg.contains("cid=c_PJmoK") && item.msg.contains("scene=home"));
            // Keeps only the non-space text after bid= in each line. Each line must also carry the
            // page cid and the scene from extraParams.
            bids.add(item.msg.replaceAll(".* bid=(\\S+).*", "$1"));
        }
        return bids;
    }
}
