/*
 * Drives the half-page cashier through a Robolectric host activity that forwards request answers
 * and activity results to it, and reads the listener calls that the inherited host records. setUp
 * configures the pay SDK and builds the host without running its lifecycle. It then loads cashier
 * params from JSON whose product path is cashier/gohellopay and initialises the cashier against
 * them, so each test starts from that state. One test waits for a real network failure by pumping
 * the main looper. The other feeds a parsed answer in directly and then answers the started
 * activity itself.
 */
package com.meituan.android.cashier.mtpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.model.bean.MTPaymentURL;
import com.meituan.android.paybase.utils.EncodeUtils;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;
import com.meituan.android.paymentchannel.PaymentChannelManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


/**
 * The older generation's half-page cashier on a cashier screen that hosts it: its gohellopay
 * request failing downgrades the pay to the standard cashier; a gohellopay answer opens Meituan
 * pay, whose paid answer ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MTHalfPageCashierTest {

    /** A cashier screen hosting the half-page cashier: it hands on requests' answers and results. */
    public static class Host extends NativePrePosedMTCashierAdapterTest.Host {
        /**
         * Set in setUp only after the host exists; all three overrides below dereference it, so an
         * answer or result reaching the host before then would throw.
         */
        MTHalfPageCashier halfPage;

        @Override public void onRequestSucc(int requestCode, Object data) { halfPage.onRequestSucc(requestCode, data); }
        @Override public void onRequestException(int requestCode, Exception e) { halfPage.onRequestException(requestCode, e); }
        @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            halfPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    private Host host;

    @Before
    public void setUp() {
        MTPayConfig.config(ApplicationProvider.getApplicationContext(), new TestPayProvider());
        // get() without create() runs no activity lifecycle, so the host serves only as a context
        // and a listener here.
        host = Robolectric.buildActivity(Host.class).get();
        // extraData is itself a JSON string inside the JSON, hence the doubled escaping;
        // nextReqParams is likewise an embedded empty JSON object.
        host.cashierParams = new Gson().fromJson("{\"tradeNo\":\"T1\",\"payToken\":\"p1\","
                + "\"extraData\":\"{\\\"app_id\\\":\\\"a1\\\"}\","
                + "\"cashierRouterInfo\":{\"decisionType\":\"cashierProduct\","
                + "\"productInfo\":{\"type\":\"preposed-mtcashier\",\"path\":\"cashier/gohellopay\","
                + "\"nextReqParams\":\"{}\"}}}", CashierParams.class);
        host.halfPage = new MTHalfPageCashier();
        assertTrue(host.halfPage.initWithParams(host, host.cashierParams));
    }

    @Test
    public void aFailedGoHelloPayDowngradesToTheStandardCashier() throws Exception {
        host.halfPage.startPay("cashiertype_mt_halfpage_cashier", null);
        // the pay server (a closed port) refuses the request
        for (int i = 0; i < 200 && host.calls.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The start is recorded before the error, and the adapter then switches the host's
        // cashierType.
        assertEquals("[start preposed_mtcashier, error 1150001]", host.calls.toString());
        assertEquals("cashiertype_standard_cashier", host.cashierType);
        // not a pay error of the server's: the standard cashier gets no failure info
        assertNull(host.cashierParams.getDowngradeInfo());
    }

    @Test
    public void aGoHelloPayAnswerOpensMeituanPayWhosePaidAnswerEndsTheScreen() {
        MTPaymentURL answer = new Gson().fromJson("{\"payType\":\"quickbank\",\"url\":\""
                + EncodeUtils.encode("{\"guide_request_no\":\"G1\"}".getBytes()) + "\"}", MTPaymentURL.class);
        // Request code 10 reaches the cashier through the host's forwarding override; the url
        // field carries the encoded JSON with guide_request_no.
        host.onRequestSucc(10, answer);
        assertEquals("[dispatch preposed_mtcashier]", host.calls.toString());
        ShadowActivity shadow = shadowOf(host);
        // Reading the next started activity consumes it, so it is kept here for receiveResult
        // below.
        ShadowActivity.IntentForResult meituanPay = shadow.getNextStartedActivityForResult();
        assertEquals(PaymentChannelManager.REQUEST_CODE_MEITUAN_PAY, meituanPay.requestCode);
        assertEquals("T1", meituanPay.intent.getStringExtra("params"));

        // receiveResult goes through the host's onActivityResult to the half-page cashier, which
        // finishes the screen with RESULT_OK and a result extra of 1.
        shadow.receiveResult(meituanPay.intent, Activity.RESULT_OK, new Intent());
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("result", -1));
    }
}
