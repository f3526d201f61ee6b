/*
 * Checks both uses of ContinuePayDialogListener in one test: as the button listener of a shown
 * PayDialog on a Robolectric PayActivity, and as a two-argument call over a YodaManager task. The
 * first half reads the dialog's dismissal, the INFO lines logged under the PayStatistics tag and
 * the next activity started for result. The second half blocks on the Observable returned by call
 * and expects it to fail with a message naming bindMobileLoginCode.
 */
package com.meituan.android.pay.process.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.Log;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paybase.dialog.PayDialog;
import com.meituan.android.paybase.webview.WebViewActivity;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.passport.yoda.YodaManager;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

import rx.Observable;

/**
 * The continue-pay dialog's button closes it, reports the click with the page's url and opens the
 * web pay page for its answer (request 450); as a yoda arm it sends the verified code request over
 * the fingerprint and uuid pair.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinuePayDialogListenerTest {

    @Test
    public void opensTheWebPayPageOrSendsTheVerifiedRequest() {
        Application app = ApplicationProvider.getApplicationContext();
        // MTPayConfig is configured with a PayProviderImpl before the activity is built, so the
        // activity and the listener below run against a configured pay setup.
        MTPayConfig.config(app, new PayProviderImpl(app));
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        PayDialog dialog = new PayDialog(activity);
        dialog.show();
        new ContinuePayDialogListener(new WebPayProcess(activity), "https://pay.test/continue").onClickButton(dialog);
        assertFalse(dialog.isShowing());
        boolean reported = false;
        // ShadowLog keeps every log call, and the loop ORs over all PayStatistics entries, so the
        // check passes if any one INFO line carries both the event ids and the dialog's url.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayStatistics")) {
            reported |= item.type == Log.INFO && item.msg.contains("cid=c_PJmoK bid=b_pay_aw8xj38b_mc")
                    && item.msg.contains("url=https://pay.test/continue");
        }
        assertTrue(reported);
        // The page has to be started for a result, because getNextStartedActivityForResult is what
        // returns the intent together with request code 450.
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(450, page.requestCode);
        assertEquals(WebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals("https://pay.test/continue", page.intent.getStringExtra(WebViewActivity.KEY_URL));

        YodaManager.YodaTask task = YodaManager.create(activity, null, YodaManager.TYPE_SEND_CODE);
        Observable request = (Observable) new ContinuePayDialogListener(task, new HashMap<>()).call("fp", "uuid");
        try {
            // toBlocking().first() subscribes and waits, so a failed request surfaces here as a
            // RuntimeException whose message must name bindMobileLoginCode; a returned value falls
            // through to the AssertionError below.
            request.toBlocking().first();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("bindMobileLoginCode"));
            return;
        }
        throw new AssertionError("the stand-in sign-in server answers no request");
    }
}
