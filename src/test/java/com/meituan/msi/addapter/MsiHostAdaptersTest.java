/*
 * Calls the host adapter APIs through the MSI bridge and checks what each one hands the platform
 * and the page. That covers the intent that opens the cashier and the status built from its
 * result, and the web link that opens the deduction signing page. It also covers the errors for a
 * missing fingerprint collector and an empty A/B key. Payment tests use a container that captures
 * the activity-result callback and replay a result into it. setUp and tearDown set and clear the
 * static context in MsiEnvironment around every test.
 */
package com.meituan.msi.addapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.addapter.payment.MtRequestPaymentResult;
import com.meituan.msi.api.abtest.GetABResponse;
import com.meituan.msi.context.ActivityResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Host adapter APIs of the MSI tables, called through the bridge as a container does: the cashier
 * payment, the deduction contract, the risk-control fingerprint and the A/B test strategy.
 */
@RunWith(RobolectricTestRunner.class)
public class MsiHostAdaptersTest {
    private Activity activity;

    /** A container that hands activity results back, as the real containers do. */
    static final class Container extends TestContainer {
        ActivityResultCallback resultCallback;

        Container(Activity activity) {
            super(activity);
        }

        @Override
        public void startActivityForResult(int requestCode, Intent data, ActivityResultCallback callback) {
            // The callback is kept for the test to answer later. Super still runs, so Robolectric
            // records the started intent for getNextStartedActivityForResult.
            resultCallback = callback;
            super.startActivityForResult(requestCode, data, callback);
        }
    }

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * The minimal payment arguments; tradeno and payToken reappear in the cashier URI as
     * trade_number and pay_token.
     */
    private static JsonObject payment() {
        JsonObject args = new JsonObject();
        args.addProperty("tradeno", "T1001");
        args.addProperty("payToken", "pt-1");
        args.addProperty("cashier_type", "common");
        return args;
    }

    @Test
    public void paymentOpensTheCashierAndAnswersWithItsResult() {
        Container container = new Container(activity);
        container.call("default", "mtRequestPayment", payment());

        Intent cashier = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MTCashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("T1001", cashier.getData().getQueryParameter("trade_number"));
        assertEquals("pt-1", cashier.getData().getQueryParameter("pay_token"));

        // The cashier's extras are what count: result 1 with value "success" maps to status 1 on
        // the answer.
        container.resultCallback.onResult(Activity.RESULT_OK,
                new Intent().putExtra("result", 1).putExtra("value", "success"));
        assertEquals(1, ((MtRequestPaymentResult) container.result).status);
    }

    @Test
    public void aCancelledOrFailedPaymentIsAnError() {
        Container cancelled = new Container(activity);
        cancelled.call("default", "mtRequestPayment", payment());
        // A cancelled activity with no data answers no result and the error message "cancel".
        cancelled.resultCallback.onResult(Activity.RESULT_CANCELED, null);
        assertNull(cancelled.result);
        assertEquals("cancel", cancelled.errorMsg);

        Container failed = new Container(activity);
        failed.call("default", "mtRequestPayment", payment());
        // An OK result code still fails when the result extra is 0, since success is read from the
        // extras, not from the result code.
        failed.resultCallback.onResult(Activity.RESULT_OK, new Intent().putExtra("result", 0).putExtra("value", "fail"));
        assertNull(failed.result);
        assertNotNull(failed.error);
    }

    @Test
    public void theDeductionContractOpensItsSigningPageThroughTheAppsWebLink() {
        JsonObject args = new JsonObject();
        args.addProperty("iph_pay_merchant_no", "M-7");
        // partner_id is given as a number and reappears as the string "42" in the page query.
        args.addProperty("partner_id", 42);
        TestContainer container = new TestContainer(activity).call("default", "openPaymentCommissionContract", args);
        assertNull(container.errorMsg);

        Uri link = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("iexample://web", link.getScheme() + "://" + link.getAuthority());
        // The signing page sits inside the url query parameter of the app's web link, so it is
        // parsed a second time to reach its own path and query.
        Uri page = Uri.parse(link.getQueryParameter("url"));
        assertEquals("/resource/deduction/index.html", page.getPath());
        assertEquals("M-7", page.getQueryParameter("iph_pay_merchant_no"));
        assertEquals("42", page.getQueryParameter("partner_id"));
        // Only the parameters that were given are copied, so plan_id, never set here, is absent.
        assertNull(page.getQueryParameter("plan_id"));
    }

    @Test
    public void withoutTheFingerprintCollectorTheFingerprintIsAnError() {
        // Without the fingerprint collector the call fails with code 20002 and leaves result null.
        TestContainer container = new TestContainer(activity).call("default", "getRiskControlFingerprint", new JsonObject());
        assertNull(container.result);
        assertEquals(20002, ((com.meituan.msi.api.ApiError) container.error).getCode());
    }

    @Test
    public void abTestAnswersTheStrategyOfAKeyAndRefusesAnEmptyOne() {
        JsonObject args = new JsonObject();
        args.addProperty("key", "retail_home_style");
        TestContainer known = new TestContainer(activity).call("default", "getABSync", args);
        assertNull(known.errorMsg);
        GetABResponse response = (GetABResponse) known.result;
        // A key with no strategy answers an empty data string while extra is still filled.
        assertEquals("", response.data);
        assertNotNull(response.extra);

        // Without a key the call is refused with a message of its own.
        TestContainer empty = new TestContainer(activity).call("default", "getABSync", new JsonObject());
        assertEquals("key is empty!", empty.errorMsg);
    }
}
