/*
 * Lets SignPayCenter process a BankInfo answer holding a point-deduct alert, finds the dialog
 * through the BankInfoDialogFragment under its TAG, and drives its rule link and both buttons. The
 * skip path is followed to the fragment's removal. A second dialog, shown directly through
 * BankInfoDialogFragment.show with a listener, covers the use path and what the listener is
 * handed. Each button's click is confirmed through its own event line in the "PayStatistics" log.
 */
package com.meituan.android.pay.dialogfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.process.ntv.sign.SignPayCenter;
import com.meituan.android.paybase.webview.WebViewActivity;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The sign pay's point-deduct alert: its link opens the rules, "skip" and "use" close it, report
 * the click and hand the choice to the listener it was shown with.
 */
@RunWith(RobolectricTestRunner.class)
public class PointDeductDialogTest {

    /**
     * Holds the page message and the rule URL; a fresh BankInfo is parsed from it for each show,
     * so the two dialogs share no bean.
     */
    private static final String ANSWER = "{\"pageMessage\":\"Use your points?\","
            + "\"pointDeductAlert\":{\"ruleContentUrl\":\"https://pay.test/rule\"}}";

    @Test
    public void opensTheRulesAndHandsOnTheChoice() {
        Application app = ApplicationProvider.getApplicationContext();
        MTPayConfig.config(app, new PayProviderImpl(app));
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        new SignPayCenter(activity).process(new Gson().fromJson(ANSWER, BankInfo.class));
        // The fragment is looked up only after the main looper is idled, since processing adds it
        // through the fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's Dialog is cast to the PointDeductDialog nested in MSCWebViewComponent,
        // whose views and flag the test reads directly.
        MSCWebViewComponent.PointDeductDialog dialog = (MSCWebViewComponent.PointDeductDialog)
                ((BankInfoDialogFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag(BankInfoDialogFragment.TAG)).getDialog();
        assertEquals("Use your points?", dialog.messageView.getText().toString());

        dialog.ruleView.performClick();
        // The rule link starts the web view activity with the URL from ruleContentUrl.
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("https://pay.test/rule", rules.getStringExtra(WebViewActivity.KEY_URL));

        dialog.skipButton.performClick();
        // The skip closes the dialog and leaves usePointDeduct false; once the looper is idled the
        // fragment is gone from the manager.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(dialog.usePointDeduct);
        assertTrue(reported("custom bid=pay_oz8cxjna"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(BankInfoDialogFragment.TAG));

        Dialog[] handed = new Dialog[1];
        // Shown again with a listener so the handed dialog can be caught; the one-slot array lets
        // the lambda store it.
        BankInfoDialogFragment.show(activity, new Gson().fromJson(ANSWER, BankInfo.class), d -> handed[0] = d);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (MSCWebViewComponent.PointDeductDialog) ((BankInfoDialogFragment) activity
                .getSupportFragmentManager().findFragmentByTag(BankInfoDialogFragment.TAG)).getDialog();
        dialog.useButton.performClick();
        // The use button hands the listener the very dialog it belongs to, with usePointDeduct set
        // to true.
        assertSame(dialog, handed[0]);
        assertTrue(dialog.usePointDeduct);
        assertTrue(reported("custom bid=pay_kooq1rzm"));
    }

    /**
     * Matches only INFO lines that start with the event text, so the "custom bid=" prefix has to
     * open the logged line.
     */
    private static boolean reported(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayStatistics")) {
            if (item.type == Log.INFO && item.msg.startsWith(event)) {
                return true;
            }
        }
        return false;
    }
}
