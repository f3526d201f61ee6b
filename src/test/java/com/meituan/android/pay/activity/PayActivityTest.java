/*
 * Each outcome gets its own freshly set-up PayActivity, because a finished page cannot be reused,
 * and the result code and extras are read back through ShadowActivity. The second test adds an
 * ObservableFragment through FragmentUtils, idles the main looper so posted work runs, then checks
 * ObservableRegistry.find before and after popping the fragment.
 */
package com.meituan.android.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.meituan.android.pay.base.fragment.ObservableFragment;
import com.meituan.android.pay.base.utils.observable.NullObservableRegistry;
import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paycommon.lib.utils.FragmentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The pay page ends the pay flow with the answer its caller reads (code, message, extra); a page
 * fragment it shows keeps its observables while it lives.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Test
    public void endsWithTheAnswerOfEachOutcome() {
        PayActivity failed = Robolectric.buildActivity(PayActivity.class).setup().get();
        // The exception's code, message and last string argument reappear as the code, message and
        // extra extras. RESULT_FAIL is PayActivity's own constant, not an Android result code.
        PayActivity.finishWithException(failed, new PayException(-11051, "sign failed", 2, "", "{\"refresh_page\":true}"));
        ShadowActivity shadow = shadowOf(failed);
        assertTrue(failed.isFinishing());
        assertEquals(PayActivity.RESULT_FAIL, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals(-11051, data.getIntExtra("code", 0));
        assertEquals("sign failed", data.getStringExtra("message"));
        assertEquals("{\"refresh_page\":true}", data.getStringExtra("extra"));

        PayActivity cancelled = Robolectric.buildActivity(PayActivity.class).setup().get();
        // Cancelling yields RESULT_CANCELED with the message in the result intent; the code passed
        // here is not checked.
        PayActivity.cancelWithMessage(cancelled, "cancelled", -11016);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertEquals("cancelled", shadowOf(cancelled).getResultIntent().getStringExtra("message"));

        PayActivity paid = Robolectric.buildActivity(PayActivity.class).setup().get();
        String answer = "{\"third_result\":1,\"third_pay_type\":\"alipay\"}";
        // With an empty message and third_result 1, the page ends with RESULT_OK and passes the
        // whole answer string through as extra.
        paid.notifyThirdPayResult(paid, "", answer);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        assertEquals(answer, shadowOf(paid).getResultIntent().getStringExtra("extra"));

        PayActivity refused = Robolectric.buildActivity(PayActivity.class).setup().get();
        // third_result 0 turns into RESULT_FAIL, and the message given here is what the caller
        // reads.
        refused.notifyThirdPayResult(refused, "declined", "{\"third_result\":0}");
        assertEquals(PayActivity.RESULT_FAIL, shadowOf(refused).getResultCode());
        assertEquals("declined", shadowOf(refused).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void anObservableFragmentKeepsItsObservablesUntilItIsDestroyed() {
        PayActivity page = Robolectric.buildActivity(PayActivity.class).setup().get();
        ObservableFragment fragment = new ObservableFragment();
        FragmentUtils.addFragment(page, fragment);
        // Idling runs whatever the add posted to the main thread; without it the fragment may not
        // be attached when the registry is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ObservableRegistry.find(fragment).addValue(String.class, "kept");
        assertEquals("kept", ObservableRegistry.find(fragment).getObservable(String.class).getFirstValue());

        // Popping destroys the fragment, after which find returns a NullObservableRegistry instead
        // of the registry that held "kept".
        page.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(ObservableRegistry.find(fragment) instanceof NullObservableRegistry);
    }
}
