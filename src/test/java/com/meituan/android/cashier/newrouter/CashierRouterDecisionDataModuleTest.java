/*
 * Feeds the cashier's decide-data provider to the router's CommonDecisionModule and records every
 * decision it reports. decide() creates an MTCashierActivity and parses launch params from a
 * cashier URI. It then wraps those params with a uniqueId in a router request and starts a
 * decision with the provider wired in. Tests then call the provider's request callbacks directly,
 * with request code 20, as the pre-dispatch answer or failure. The provider and the decision list
 * are fields, so those callbacks reach the decision that decide() started.
 */
package com.meituan.android.cashier.newrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.bean.CashierRouterInfo;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;
import com.meituan.android.payrouter.decision.common.CommonDecisionModule;
import com.meituan.android.payrouter.router.RouterData;
import com.meituan.android.payrouter.router.RouterRequestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The cashier's decide data, as the router's common decision model asks its provider for them on
 * the cashier screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierRouterDecisionDataModuleTest {

    /**
     * Each decision callback appends here, so index 0 is the first decision and index 1 is the one
     * made after a pre-dispatch answer or failure.
     */
    private final List<RouterDecisionResultData> decisions = new ArrayList<>();
    /**
     * Shared between decide() and the later callbacks, so onRequestSucc and onRequestException act
     * on the decision started in decide().
     */
    private final CashierRouterDecisionDataModule provider = new CashierRouterDecisionDataModule();
    private CashierParams params;
    private MTCashierActivity activity;

    private void decide(String cashierType) {
        // create() runs onCreate; the last test reads this activity's intent URI for the merchant
        // number.
        activity = Robolectric.buildActivity(MTCashierActivity.class).create().get();
        params = MTCashierActivity.parseParams(Uri.parse(
                "meituanpayment://cashier/launch?trade_number=t1&pay_token=p1&cashier_type=" + cashierType));
        // The tests assert on this same params object afterwards, reading the product type,
        // downgrade info and merchant the provider sets.
        HashMap<String, Serializable> business = new HashMap<>();
        business.put("uniqueId", "u1");
        business.put("cashierParams", params);
        CommonDecisionModule decision = new CommonDecisionModule();
        decision.decideDataProvider = provider;
        decision.setRouterProxy(new RouterActivityProxy(activity));
        // decisions::add receives each result; for weekpay, one decision arrives synchronously, as
        // the first test checks.
        decision.decide(new RouterData("cashier", new RouterRequestData(business)), decisions::add);
    }

    /** A cashier type the router config knows is decided at once, on its own adapter. */
    @Test
    public void aKnownCashierTypeIsDecidedFromTheRouterConfig() {
        decide("weekpay");
        assertEquals(1, decisions.size());
        assertTrue(decisions.get(0).isDecisionSuccess());
        assertEquals("weekpay", decisions.get(0).getDestAdapterType());
        assertEquals("weekpay", params.getProductType());
    }

    /** A router type with no decide-data provider fails once, and its wait does not fail it again. */
    @Test
    public void aRouterWithoutProviderFailsOnlyOnce() {
        CommonDecisionModule decision = new CommonDecisionModule();
        decision.decide(new RouterData("no_such_router", new RouterRequestData(new HashMap<>())), decisions::add);
        // Advances the main looper 31 seconds, beyond the decision's wait, so a second failure
        // would have been recorded if one were posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(1, decisions.size());
        assertFalse(decisions.get(0).isDecisionSuccess());
    }

    /** A failed pre-dispatch sends the order to the standard cashier with the error as downgrade info. */
    @Test
    public void aFailedPredispatchFallsBackToTheStandardCashier() {
        decide("weekpay");
        // Code 1150001 and message busy are exactly the two fields the downgrade info below is
        // built from.
        provider.onRequestException(20, new PayException(1150001, "busy", 1, "1150001", ""));
        assertEquals("standard-cashier", params.getProductType());
        assertEquals("{\"pay_err_code\":1150001,\"pay_err_msg\":\"busy\"}", params.getDowngradeInfo());
        // The fallback is a second, successful decision appended after the weekpay one.
        assertEquals(2, decisions.size());
        assertTrue(decisions.get(1).isDecisionSuccess());
        assertEquals("standard-cashier", decisions.get(1).getProductType());
    }

    /**
     * The pre-dispatch answer names the product and, for an order without one, the merchant, which
     * goes into the screen's URI.
     */
    @Test
    public void thePredispatchAnswerDecidesItsProductAndGivesTheMerchant() {
        decide("weekpay");
        // clientRouterInfo is a JSON string nested in the answer, mapping delaypay to decision
        // type common_hybrid_cashier with that same type as its downgrade list.
        CashierRouterInfo info = new Gson().fromJson("{\"productType\":\"delaypay\",\"merchantNo\":\"m9\","
                + "\"clientRouterInfo\":\"{\\\"cashier_router\\\":{\\\"delaypay\\\":{\\\"decisionType\\\":"
                + "\\\"common_hybrid_cashier\\\",\\\"downgradeList\\\":[\\\"common_hybrid_cashier\\\"]}}}\"}",
                CashierRouterInfo.class);
        provider.onRequestSucc(20, info);
        assertEquals("m9", params.getMerchantNo());
        // The merchant number goes both into the params URI and into the activity's intent URI as
        // merchant_no.
        assertEquals("m9", params.getUri().getQueryParameter("merchant_no"));
        assertEquals("m9", activity.getIntent().getData().getQueryParameter("merchant_no"));
        assertEquals("common_hybrid_cashier", decisions.get(1).getDestAdapterType());
        assertEquals("delaypay", params.getProductType());
    }
}
