/*
 * Drives DialogClickListener against two dialogs in a Robolectric PayActivity and checks the
 * effects through the framework shadows: dismissal, the statistics lines logged under the
 * "PayStatistics" tag, and the activity's finish and result. The listener is built with a dialog
 * and an index, 0 for the confirm dialog and 1 for the password dialog. onClick is called with a
 * null view, so the handler works only from what it was built with.
 */
package com.meituan.android.pay.desk.component.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.android.pay.activity.ConfirmPasswordCallbackImpl;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.dialogfragment.password.PasswordDialog;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The desk dialogs' shared click handler: on the benefits page's confirm dialog it reports the
 * confirm under the page's id (by the page it was entered from) and closes the dialog; on the
 * password dialog it hands the typed password to the pay page.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogClickListenerTest {

    @Test
    public void confirmsTheBenefitsPageDialogOrThePassword() {
        Application app = ApplicationProvider.getApplicationContext();
        MTPayConfig.config(app, new PayProviderImpl(app));
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();

        DeskFragment page = new DeskFragment();
        page.entryPage = DeskFragment.ENTRY_CASHIER_HOME;
        DeskFragment.DeskFragmentCallback confirm = new DeskFragment.DeskFragmentCallback(activity, page);
        confirm.show();
        new DialogClickListener(confirm, 0).onClick(null);
        assertFalse(confirm.isShowing());
        // With entryPage set to ENTRY_CASHIER_HOME the confirm is reported under one cid; with any
        // other entry page it goes out under a second cid, while the bid stays the same.
        assertTrue(reported("cid=c_PJmoK bid=b_pay_ic1veb3g_mc"));
        page.entryPage = "other";
        // This second click reaches the listener though the first one already dismissed the
        // dialog, so the report does not need the dialog to be showing.
        new DialogClickListener(confirm, 0).onClick(null);
        assertTrue(reported("cid=c_sjk32ngz bid=b_pay_ic1veb3g_mc"));

        PasswordDialog password = new PasswordDialog(activity);
        password.show();
        password.passwordInput.setText("123456");
        new DialogClickListener(password, 1).onClick(null);
        assertFalse(password.isShowing());
        // A click on the password dialog closes it and finishes the pay page with RESULT_OK,
        // carrying the typed text under EXTRA_PASSWORD.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("123456", shadowOf(activity).getResultIntent()
                .getStringExtra(ConfirmPasswordCallbackImpl.EXTRA_PASSWORD));
    }

    /**
     * Scans every log line Robolectric captured under "PayStatistics" and returns true only for an
     * INFO line holding both the event text and "entry_page", so a matching event without the
     * entry page field does not count.
     */
    private static boolean reported(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayStatistics")) {
            if (item.type == Log.INFO && item.msg.contains(event) && item.msg.contains("entry_page")) {
                return true;
            }
        }
        return false;
    }
}
