/*
 * Robolectric tests that attach the web_cashier adapter through RecordingAdapterHost with JSON
 * route data, then read what the adapter delivers back, in order, from host.delivered. Validation
 * turns on webCashierUrl. Invoking the adapter delivers a load of WebViewActivity with that URL,
 * and a cancelled activity result delivers a result that ends the route.
 */
package com.meituan.android.cashier.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meituan.android.cashier.RecordingAdapterHost;
import com.meituan.android.paybase.webview.WebViewActivity;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.adapter.AbstractRouterAdapter;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web cashier, as the pay router finds it under its ServiceLoader key. */
@RunWith(RobolectricTestRunner.class)
public class WebCashierRouterAdapterTest {

    @Test
    public void opensTheHandedOnUrlAndEndsTheRouteWhenThePageCloses() {
        RecordingAdapterHost host = new RecordingAdapterHost();
        // The key web_cashier resolves to WebCashierRouterAdapter; the JSON carries the trade
        // number, the token and the URL to open.
        AbstractRouterAdapter adapter = host.attach("web_cashier",
                "{\"tradeNo\":\"t1\",\"payToken\":\"p1\",\"webCashierUrl\":\"https://pay.example/cashier?t=1\"}");
        assertTrue(adapter instanceof WebCashierRouterAdapter);
        assertTrue(adapter.validate().isValid());

        adapter.onInvoke(new InvokeInfo());
        // The first delivery is the load; its intent targets WebViewActivity and carries the URL
        // unchanged under KEY_URL.
        LoadData load = (LoadData) host.delivered.get(0);
        assertEquals(WebViewActivity.class.getName(), load.activity().getIntent().getComponent().getClassName());
        assertEquals("https://pay.example/cashier?t=1", load.activity().getIntent().getStringExtra(WebViewActivity.KEY_URL));

        // RESULT_CANCELED under the adapter's request code is consumed, and a result with message
        // cancel is delivered second.
        assertTrue(adapter.onActivityResult(WebCashierRouterAdapter.REQUEST_CODE, Activity.RESULT_CANCELED, null));
        assertEquals("cancel", ((RouterResult) host.delivered.get(1)).getMessage());
    }

    @Test
    public void refusesWithoutAUrl() {
        RecordingAdapterHost host = new RecordingAdapterHost();
        // The same trade number and token without webCashierUrl fail validation.
        AbstractRouterAdapter adapter = host.attach("web_cashier", "{\"tradeNo\":\"t1\",\"payToken\":\"p1\"}");
        assertFalse(adapter.validate().isValid());
    }
}
