/*
 * Drives the result handler as a page would. A JsHost stub ties it to a plain activity and
 * collects the scripts it sends back, and a JsBean carries the page's JSON arguments into doExec.
 * The assertions read the activity's result through Robolectric's shadow, decode the "result"
 * extra as JSON, and check that the activity is finishing.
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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A pay page's "pay.setMeituanPayResult" call reaches the handler of the ServiceLoader table and
 * becomes the page's activity result, which the page's opener reads as its "result" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class SetMeituanPayResultJSHandlerTest {

    @Test
    public void thePagesResultIsHandedToItsOpenerAndThePageCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> scripts = new ArrayList<>();
        JsHost host = new JsHost() {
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
                return "https://pay.example/";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        };

        SetMeituanPayResultJSHandler handler =
                (SetMeituanPayResultJSHandler) ServiceLoaderHelper.createAll(FinanceJsHandler.class, "pay.setMeituanPayResult").get(0);
        handler.setJsHost(host);
        // The arguments are passed as a JSON string. The handler must hand them on so that the
        // "result" extra parses back to the same pay_result.
        handler.setJsBean(new JsBean("pay.setMeituanPayResult", "{\"pay_result\":\"success\"}", "1"));
        handler.doExec();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The extra is a JSON string, so it is parsed here rather than compared as text.
        assertEquals("success", new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("result")).getString("pay_result"));
        assertTrue(activity.isFinishing());
        // One script means the page is answered once, after its result is set.
        assertEquals(1, scripts.size());
    }
}
