/*
 * Two handler instances come from the ServiceLoader table, each with its own JsBean but the same
 * recording JsHost, so both replies land in one list in call order. The first bean carries a
 * status argument both as the raw string and as parsed argsJson. The second carries neither. The
 * assertions then match each reply by its callback ID and by success or 502.
 */
package com.meituan.android.pay.common.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * pay.notifyBusinessLoadResult as the JS bridge loads it by its ServiceLoader key: the page's notice
 * is answered with success, a notice without arguments with error 502.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyBusinessLoadResultJSHandlerTest {

    @Test
    public void answersSuccessWithArgumentsAndError502WithoutThem() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects the scripts the handlers send through loadJs, in arrival order.
        final List<String> scripts = new ArrayList<>();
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
                return "https://pay.example/page";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        };

        NotifyBusinessLoadResultJSHandler handler = fromTable();
        JsBean bean = new JsBean("pay.notifyBusinessLoadResult", "{\"status\":\"loaded\"}", "cb1");
        // argsJson is set separately to the parsed form of the same string, so both views of the
        // arguments agree.
        bean.argsJson = new JSONObject("{\"status\":\"loaded\"}");
        handler.setJsHost(host);
        handler.setJsBean(bean);
        handler.doExec();

        NotifyBusinessLoadResultJSHandler noArgs = fromTable();
        JsBean emptyBean = new JsBean("pay.notifyBusinessLoadResult", null, "cb2");
        // Both the raw string and argsJson are null, the case that must yield 502 rather than
        // success.
        emptyBean.argsJson = null;
        noArgs.setJsHost(host);
        noArgs.setJsBean(emptyBean);
        noArgs.doExec();

        // Two scripts with no looper idling show that each doExec answered once, before these
        // checks run.
        assertEquals(2, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("cb1") && scripts.get(0).contains("success"));
        assertTrue(scripts.get(1), scripts.get(1).contains("cb2") && scripts.get(1).contains("502"));
    }

    /** The handler as the JS bridge loads it, by its ServiceLoader key. */
    private static NotifyBusinessLoadResultJSHandler fromTable() {
        // get(0) takes the first handler registered under the key and throws if there is none.
        return (NotifyBusinessLoadResultJSHandler) ServiceLoaderHelper
                .createAll(FinanceJsHandler.class, "pay.notifyBusinessLoadResult").get(0);
    }
}
