/*
 * Exercises the pre-posed Meituan pay adapter against a host activity that is also its
 * CashierListener and records listener calls as short strings. setUp gives the host params whose
 * productInfo.path is empty, so startPay fails before any request. The second test calls
 * onGotPayResult directly with different status and fail-info combinations. The paid case uses a
 * fresh host and adapter that share the same params object.
 */
package com.meituan.android.cashier.mtpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.Gson;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.common.CashierListener;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The pre-posed Meituan pay cashier: a pay it cannot request downgrades to the standard cashier,
 * and Meituan pay's answer ends the cashier screen (paid), hands the pay back to the business or
 * downgrades with the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class NativePrePosedMTCashierAdapterTest {

    /** A cashier screen that is also the adapter's host, recording what it is told. */
    public static class Host extends MTCashierActivity implements CashierListener {
        /**
         * Calls are kept in order as strings, so a test can compare the whole sequence with one
         * toString; the listener methods the tests don't check record nothing.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void onStartPay(String cashierType) { calls.add("start " + cashierType); }
        @Override public void onPayError(String code, String message) { calls.add("error " + code); }
        @Override public void onDispatchPay(String cashierType) { calls.add("dispatch " + cashierType); }
        @Override public void onOtherPayResult(String result) { calls.add("other"); }
        @Override public void onDowngradeToBusiness() { calls.add("business"); }
        @Override public void onPaySuccess(Promotion promotion) { }
        @Override public void onPayFail(String errorInfo) { }
        @Override public void onPayNotice(String outTradeNo, String returnCode, String msg) { }
        @Override public void onPayCancel() { }
        @Override public void onStateUpdate(String state, String value) { }
        @Override public void onStateStart(String state) { }
        @Override public void onPayEvent(String payType, String currentState, String lastState) { }
        @Override public void onStateFinish(String url) { }
    }

    private Host host;
    /**
     * Replaced in the second test so that the paid case finishes a fresh host.
     */
    private NativePrePosedMTCashierAdapter adapter;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).get();
        // The empty path in productInfo is what the first test relies on for startPay to fail.
        host.cashierParams = new Gson().fromJson("{\"tradeNo\":\"T1\",\"payToken\":\"p1\","
                + "\"cashierRouterInfo\":{\"decisionType\":\"cashierProduct\","
                + "\"productInfo\":{\"type\":\"preposed-mtcashier\",\"path\":\"\"}}}", CashierParams.class);
        adapter = new NativePrePosedMTCashierAdapter();
        assertTrue(adapter.initWithParams(host, host.cashierParams));
    }

    @Test
    public void aProductWithoutPathDowngradesToTheStandardCashier() {
        adapter.startPay("preposed_mtcashier", null);
        // The start is reported before the error, and the adapter then switches the host's
        // cashierType to the standard cashier.
        assertEquals("[start preposed_mtcashier, error 1150003]", host.calls.toString());
        assertEquals("standard-cashier", host.cashierType);
    }

    @Test
    public void meituanPaysAnswerEndsOrHandsOnThePay() throws Exception {
        PayFailInfo toBusiness = new PayFailInfo();
        toBusiness.setExtra("{\"action\":\"downgrade_to_business\"}");
        // Status 0 with the extra action downgrade_to_business produces only the business call on
        // the listener.
        adapter.onGotPayResult("quickbank", 0, toBusiness);
        assertEquals("[business]", host.calls.toString());

        PayFailInfo failed = new PayFailInfo();
        failed.setErrorCode(1001);
        failed.setMsg("m");
        // Status 0 without that action writes JSON downgrade info onto the params, holding the
        // error code and the product the pay jumps from, and switches to the standard cashier.
        adapter.onGotPayResult("quickbank", 0, failed);
        JSONObject info = new JSONObject(host.cashierParams.getDowngradeInfo());
        assertEquals(1001, info.getInt("pay_err_code"));
        assertEquals("preposed-mtcashier", info.getString("jump_from_product"));
        assertEquals("standard-cashier", host.cashierType);

        Host paid = Robolectric.buildActivity(Host.class).get();
        // This is the same params object, which already carries the downgrade info from the failed
        // case above.
        paid.cashierParams = host.cashierParams;
        adapter = new NativePrePosedMTCashierAdapter();
        adapter.initWithParams(paid, paid.cashierParams);
        // Status 1 with no fail info ends the new host with RESULT_OK and a result extra of 1.
        adapter.onGotPayResult("quickbank", 1, null);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        assertEquals(1, shadowOf(paid).getResultIntent().getIntExtra("result", -1));
    }
}
