/*
 * Runs ThirdPayImpl's third-party pay on a real PayActivity after setUp configures the SDK and
 * ThirdPayImpl's static order values. startPay is called on a page, and the result then arrives
 * either from a failed network request or from a direct onGotPayResult call. The test waits for
 * the network failure by pumping the main looper. Each outcome is read from the page's result code
 * and from the JSON string in its extra named extra.
 */
package com.meituan.android.cashier.mtpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The older cashier's third-party pay on a pay page: the direct pay request, then the channel's
 * answer, end the pay page with the third pay's result.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPayImplTest {

    @Before
    public void setUp() {
        MTPayConfig.config(ApplicationProvider.getApplicationContext(), new TestPayProvider());
        // configure is a static call made before any instance exists, so both tests rely on it to
        // supply trade number, token and source.
        ThirdPayImpl.configure("p1", "T1", "G1", null, null, null, "src", null);
    }

    @Test
    public void aFailedDirectPayRequestEndsThePayPageAsFailed() throws Exception {
        PayActivity page = Robolectric.buildActivity(PayActivity.class).setup().get();
        new ThirdPayImpl().startPay(page, "wxpay");
        // the pay server (a closed port) refuses the request
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        ShadowActivity shadow = shadowOf(page);
        assertEquals(PayActivity.RESULT_FAIL, shadow.getResultCode());
        JSONObject extra = new JSONObject(shadow.getResultIntent().getStringExtra("extra"));
        // third_result is 0 for this failed pay, against 1 for the paid alipay case below.
        assertEquals(0, extra.getInt("third_result"));
        assertEquals("wxpay", extra.getString("third_pay_type"));
    }

    @Test
    public void theChannelsAnswerEndsThePayPage() throws Exception {
        PayActivity paid = Robolectric.buildActivity(PayActivity.class).setup().get();
        ThirdPayImpl impl = new ThirdPayImpl();
        impl.startPay(paid, "alipay");
        // Status 1 is delivered with no fail info, as a paid answer.
        impl.onGotPayResult("alipay", 1, null);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        JSONObject extra = new JSONObject(shadowOf(paid).getResultIntent().getStringExtra("extra"));
        assertEquals(1, extra.getInt("third_result"));
        assertEquals("alipay", extra.getString("third_pay_type"));

        // a cancel of a channel whose answer is trusted leaves the pay as given up
        PayActivity cancelled = Robolectric.buildActivity(PayActivity.class).setup().get();
        impl = new ThirdPayImpl();
        impl.startPay(cancelled, "alipay");
        impl.onGotPayResult("alipay", -1, new PayFailInfo());
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
