/*
 * Runs the one-click pay fragment inside a PayActivity under Robolectric's paused main looper, so
 * the poller's timing can be stepped by hand. The fragment gets a "paying" order state as the pay
 * request's answer, which starts the poller. The test then advances virtual time, counts the
 * poller's recorded calls and finally checks that the timeout tears down both the poller and the
 * fragment's reference to it.
 */
package com.meituan.android.paycommon.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.meituan.android.cashier.oneclick.fragment.OneClickPayFragment;
import com.meituan.android.cashier.oneclick.model.bean.OneClickPayOrderState;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The one-click pay's order poller: once the pay is sent and the order is still open, it queries
 * the order state at once and every 2 s; when no answer closes the order within 10 s it stops and
 * the pay goes to the standard cashier with the timeout message.
 */
@RunWith(RobolectricTestRunner.class)
public class CallPollerTest {

    @Test
    public void queriesEveryIntervalUntilTheTimeoutThenDowngrades() {
        Application app = ApplicationProvider.getApplicationContext();
        // The provider is configured before the activity is built, so the pay code talks to the
        // test host, whose server gives no answer that could close the order.
        MTPayConfig.config(app, new TestPayProvider());
        PayActivity host = Robolectric.buildActivity(PayActivity.class).setup().get();
        OneClickPayFragment fragment = new OneClickPayFragment();
        Bundle args = new Bundle();
        args.putString("trade_number", "T1");
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its arguments and host are in place
        // before the answer is delivered.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "oneclick").commitNow();

        fragment.onRequestSucc(OneClickPayFragment.REQ_PAY, new Gson().fromJson(
                "{\"status\":\"paying\",\"query_path\":\"/qdb/oneclick/query\",\"query_token\":\"q1\"}", OneClickPayOrderState.class));
        // The poller is captured right after the answer, because on timeout the fragment clears
        // this field.
        CallPoller poller = fragment.poller;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, poller.calls.size());
        // The immediate query at 0 ms and the queries at 2000 and 4000 ms all fall within 4500 ms,
        // which gives three calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(3, poller.calls.size());
        assertFalse(fragment.finished);

        // Another 6000 ms takes the clock to 10500 ms, past the 10 s limit. The poller must then
        // be cancelled with its call list dropped, and the fragment must finish with the timeout
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertTrue(fragment.finished);
        assertTrue(poller.cancelled);
        assertNull(poller.calls);
        assertNull(fragment.poller);
        assertEquals(app.getString(R.string.cashieroneclick__timeout_text), ShadowToast.getTextOfLatestToast());
    }
}
