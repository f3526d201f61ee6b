/*
 * A helper loads the handler by its key through ServiceLoaderHelper, wraps the arguments in a
 * JsBean, and attaches a JsHost whose loadJs appends each script to the shared list. The test then
 * reads those callback scripts in order, matching on the callback ID and on codes or values inside
 * them. One handler is driven through onActivityResult only, never doExec.
 */
package com.meituan.android.pay.common.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.util.ArrayList;
import java.util.List;

/**
 * pay.hybridBusinessInvocation as the JS bridge loads it by its ServiceLoader key: a call without
 * its scene is refused, and the opened page's result goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridBusinessInvocationJSHandlerTest {

    /**
     * Holds every script sent back in call order; JUnit creates a new test instance per test, so
     * the list starts empty each time.
     */
    private final List<String> scripts = new ArrayList<>();

    private HybridBusinessInvocationJSHandler handler(final Activity activity, String args, String callbackId) throws Exception {
        // get(0) needs at least one handler under the key, else it throws.
        List<FinanceJsHandler> handlers = ServiceLoaderHelper.createAll(FinanceJsHandler.class, "pay.hybridBusinessInvocation");
        HybridBusinessInvocationJSHandler handler = (HybridBusinessInvocationJSHandler) handlers.get(0);
        JsBean bean = new JsBean("pay.hybridBusinessInvocation", args, callbackId);
        // argsJson is filled by hand from the same string, and a null string leaves it null, which
        // is one of the refused cases.
        bean.argsJson = args == null ? null : new JSONObject(args);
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
                return "https://pay.example/entry";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        });
        handler.setJsBean(bean);
        return handler;
    }

    @Test
    public void refusesMissingArgumentsAndHandsBackThePageResult() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // url and business_params are present but scene is not, so this call still fails with
        // 20101.
        handler(activity, "{\"url\":\"https://pay.example/biz\",\"business_params\":{}}", "noScene").doExec();
        handler(activity, null, "noArgs").doExec();
        assertEquals(2, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("noScene") && scripts.get(0).contains("20101"));
        assertTrue(scripts.get(1), scripts.get(1).contains("noArgs") && scripts.get(1).contains("20101"));

        // Nothing is executed on this handler; its results are fed in directly through
        // onActivityResult.
        HybridBusinessInvocationJSHandler opened = handler(activity, "{}", "opened");
        opened.onActivityResult(43707, Activity.RESULT_OK, new Intent().putExtra("result", "{\"status\":\"done\"}"));
        // The same request code with result 703711 and no data must produce the 20102 error
        // script.
        opened.onActivityResult(43707, 703711, null);
        // A different request code produces no script, which is why the count stops at four.
        opened.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result", "{}"));
        assertEquals(4, scripts.size());
        assertTrue(scripts.get(2), scripts.get(2).contains("opened") && scripts.get(2).contains("done"));
        assertTrue(scripts.get(3), scripts.get(3).contains("20102"));
    }
}
