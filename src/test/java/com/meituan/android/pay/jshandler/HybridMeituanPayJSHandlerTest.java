/*
 * Runs the cashier transfer handler the way a web page would. The call helper loads the handler
 * from the ServiceLoader table by its method name, gives it a JsHost stub whose loadJs records
 * each script sent back to the page, and executes it with JSON arguments. One test follows a full
 * round trip: the native page is started for a result, and that result is fed back through
 * onActivityResult. The other test sends no hello pay answer and expects a failure script with no
 * page opened.
 */
package com.meituan.android.pay.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The hybrid Meituan pay cashier's "pay.hybridMtpCashierTransferProcess" (ServiceLoader table)
 * opens native Meituan pay on its hello pay answer and gives the page the native pay's result.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridMeituanPayJSHandlerTest {

    /**
     * Holds the scripts the handler sends to the page, in order. JUnit makes a new test instance
     * for each test, so each test starts with an empty list.
     */
    private final List<String> scripts = new ArrayList<>();

    private HybridMeituanPayJSHandler call(Activity activity, String args) {
        HybridMeituanPayJSHandler handler = (HybridMeituanPayJSHandler) ServiceLoaderHelper
                .createAll(FinanceJsHandler.class, "pay.hybridMtpCashierTransferProcess").get(0);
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
                return "https://pay.example/cashier";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        });
        // The bean carries the method name and the arguments as a JSON string. doExec then reads
        // the arguments and acts on them against the host set above.
        handler.setJsBean(new JsBean("pay.hybridMtpCashierTransferProcess", args, "7"));
        handler.doExec();
        return handler;
    }

    @Test
    public void theHelloPayAnswerOpensNativePayAndItsResultGoesToThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The hello pay answer is a JSON string nested as a string value inside the arguments, not
        // as an object.
        String answer = new JSONObject().put("payType", "quickbank").put("url", "meituanpayment://container/launch?s=1").toString();
        HybridMeituanPayJSHandler handler = call(activity,
                new JSONObject().put("goHelloPayResponse", answer).put("trade_no", "T42").toString());

        // The handler must start the answer's url for a result with request code 1313, with the
        // trade_no in the "params" extra. It must send nothing to the page yet.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1313, started.requestCode);
        assertEquals("meituanpayment://container/launch?s=1", String.valueOf(started.intent.getData()));
        assertEquals("T42", started.intent.getStringExtra("params"));
        assertTrue(scripts.isEmpty());

        // Feeding back a successful result under the same request code makes the handler answer
        // the page once, with a success pay_result and the answer's payType.
        handler.onActivityResult(1313, Activity.RESULT_OK, new Intent().putExtra("extra", "{\"p\":1}"));
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("\"pay_result\":\"success\""));
        assertTrue(scripts.get(0), scripts.get(0).contains("quickbank"));
    }

    @Test
    public void withoutAHelloPayAnswerThePageGetsAnErrorAndNothingOpens() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without goHelloPayResponse the handler answers at once with a failure status and starts
        // no activity.
        call(activity, new JSONObject().put("trade_no", "T42").toString());

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("\"status\":\"fail\""));
    }
}
