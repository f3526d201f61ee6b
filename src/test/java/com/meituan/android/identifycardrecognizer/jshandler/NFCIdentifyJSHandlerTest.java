/*
 * Loads the "pay.nfcIdentify" handler by its ServiceLoader key and runs three actions through it,
 * reading each answer from the scripts its recording JsHost receives. A call builds a handler,
 * wires the host and a JsBean and executes it at once, so answers land in scripts in call order.
 * The test then drives NfcReaderCallback directly with a null tag to see which error code it
 * reports to its listener.
 */
package com.meituan.android.identifycardrecognizer.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.meituan.android.identifycardrecognizer.utils.NfcReaderCallback;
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
 * The NFC ID-card bridge (pay.nfcIdentify), as the JS bridge loads it by its ServiceLoader key:
 * it answers whether NFC can be used, and a reading that can't start answers its error code.
 */
@RunWith(RobolectricTestRunner.class)
public class NFCIdentifyJSHandlerTest {

    /**
     * Holds one answer per call, indexed in the order the calls were made.
     */
    private final List<String> scripts = new ArrayList<>();

    /**
     * The callback name is "cb" plus the answers so far, so the three calls get cb0, cb1 and cb2.
     */
    private NFCIdentifyJSHandler call(final Activity activity, String args) throws Exception {
        List<FinanceJsHandler> handlers = ServiceLoaderHelper.createAll(FinanceJsHandler.class, "pay.nfcIdentify");
        NFCIdentifyJSHandler handler = (NFCIdentifyJSHandler) handlers.get(0);
        JsBean bean = new JsBean("pay.nfcIdentify", args, "cb" + scripts.size());
        // args is parsed unconditionally, so every call here must pass valid JSON.
        bean.argsJson = new JSONObject(args);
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
                return "https://pay.example/nfc";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        });
        handler.setJsBean(bean);
        handler.doExec();
        return handler;
    }

    @Test
    public void answersNfcStateAndReadingErrors() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The answer to an availability query must name the isNFCAvailable action.
        call(activity, "{\"action\":\"isNFCAvailable\"}");
        assertTrue(scripts.get(0), scripts.get(0).contains("isNFCAvailable"));

        // Starting a read with a 30000 timeout answers a script that mentions NFC; only that word
        // is pinned.
        call(activity, "{\"action\":\"startNFCIdentityRead\",\"data\":{\"timeout\":30000}}");
        assertTrue(scripts.get(1), scripts.get(1).contains("NFC"));

        // An action the handler does not know answers with 10000.
        call(activity, "{\"action\":\"fly\"}");
        assertTrue(scripts.get(2), scripts.get(2).contains("10000"));

        final List<Integer> codes = new ArrayList<>();
        // onTagDiscovered with a null tag must reach onFailed exactly once with 10000 and never
        // onSuccess.
        new NfcReaderCallback(new boolean[]{true}, new com.eidlink.idocr.sdk.listener.OnGetResultListener() {
            @Override
            public void onSuccess(com.eidlink.idocr.sdk.bean.EidlinkResult result) {
            }

            @Override
            public void onFailed(int code, String message, String detail) {
                codes.add(code);
            }
        }, "startNFCIdentityRead", activity, new JSONObject()).onTagDiscovered(null);
        assertEquals(1, codes.size());
        assertEquals(10000, (int) codes.get(0));
    }
}
