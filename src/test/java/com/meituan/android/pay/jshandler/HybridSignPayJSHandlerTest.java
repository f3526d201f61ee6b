/*
 * Loads the sign-pay handler from the ServiceLoader table under its method name and wires it to a
 * JsHost stub that records scripts. It executes the handler with a page answer that carries a
 * pageMessage and a promotion object. The test then reads the activity's result through
 * Robolectric's shadow.
 */
package com.meituan.android.pay.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The hybrid sign-pay page's "pay.hybridMeituanPay" (ServiceLoader table) hands its pay answer to
 * the native pay flow, which ends the pay as paid with the answer's promotion for the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridSignPayJSHandlerTest {

    @Test
    public void thePagesPayAnswerEndsTheNativePay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> scripts = new ArrayList<>();
        HybridSignPayJSHandler handler = (HybridSignPayJSHandler) ServiceLoaderHelper
                .createAll(FinanceJsHandler.class, "pay.hybridMeituanPay").get(0);
        handler.setJsHost(new JsHost() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public String getUrl() {
                return "https://pay.example/sign";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        });
        // The promotion is a nested object in the arguments. Its halfPageUrl must come through
        // inside the result's "extra" text.
        handler.setJsBean(new JsBean("pay.hybridMeituanPay", "{\"pageMessage\":\"paid\",\"promotion\":{\"halfPageUrl\":\"h\"}}", "3"));
        handler.doExec();

        // The handler must set RESULT_OK, put the promotion into "extra", finish the activity and
        // send one script back to the page.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("extra").contains("\"halfPageUrl\":\"h\""));
        assertTrue(activity.isFinishing());
        assertEquals(1, scripts.size());
    }
}
