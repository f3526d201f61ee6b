/*
 * Checks how QRCodeJsHandler turns scanner results into answers to the page, using a JsHost that
 * records the scripts the handler loads. setUp initialises the app config and the MSC environment
 * context, grants the camera permission, and builds one handler per test with a scanQRCode bean.
 * Each test first runs exec and drains the main looper so the handler has made its request. It
 * then clears whatever that produced and calls onActivityResult directly with hand-built intents.
 */
package com.meituan.retail.c.android.newhome.newmain.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.core.android.app.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's "scanQRCode" (RetailWebFragment's handler table names the web copy; no table names this
 * one): the URL the scanner returns for the handler's request comes back to the page as
 * scanResult; another request's result is not the page's, and an unreadable one answers an empty
 * URL. (Without the router set up, the scanner route itself opens nothing here.)
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeJsHandlerTest {
    /**
     * Every script the handler loads, in order; cleared after exec so only the answers to results
     * are counted.
     */
    private final List<String> scripts = new ArrayList<>();
    private QRCodeJsHandler handler;

    @Before
    public void setUp() {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication(), "main");
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        // Granted before exec so the handler does not stop to ask for camera permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new QRCodeJsHandler();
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
                return "https://page.example/";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        });
        handler.setJsBean(new JsBean("scanQRCode", "{}", "1"));
    }

    /**
     * The handler reads the scan payload as a JSON string from the resultData extra.
     */
    private static Intent scanned(String resultData) {
        return new Intent().putExtra("resultData", resultData);
    }

    @Test
    public void theScannedUrlReachesThePage() {
        handler.exec();
        // Runs anything exec posted to the main thread before the scripts are cleared, so none of
        // it is counted as a result's answer.
        shadowOf(Looper.getMainLooper()).idle();
        scripts.clear();

        // A result under request code 2, used here as another request's code, must load nothing.
        handler.onActivityResult(2, Activity.RESULT_OK, scanned("{\"result_url\":\"https://shop.example/x\"}"));
        assertEquals(0, scripts.size());

        handler.onActivityResult(QRCodeJsHandler.CODE_REQUEST_SCAN, Activity.RESULT_OK,
                scanned("{\"result_url\":\"https://shop.example/x\"}"));
        assertEquals(1, scripts.size());
        // The URL comes back inside the scanResult field with its slashes escaped as \/.
        assertTrue(scripts.get(0), scripts.get(0).contains("{\"scanResult\":\"https:\\/\\/shop.example\\/x\""));

        // A payload that is not JSON still gets one answer, with a scanResult that carries no URL.
        handler.onActivityResult(QRCodeJsHandler.CODE_REQUEST_SCAN, Activity.RESULT_OK, scanned("not json"));
        assertEquals(2, scripts.size());
        assertTrue(scripts.get(1), scripts.get(1).contains("scanResult"));
        assertTrue(scripts.get(1), !scripts.get(1).contains("shop.example"));
    }

    @Test
    public void aCancelledScanAnswersThePage() {
        handler.exec();
        shadowOf(Looper.getMainLooper()).idle();
        scripts.clear();

        // A cancelled scan with a null intent still answers, with an empty scanResult, so the page
        // is not left waiting.
        handler.onActivityResult(QRCodeJsHandler.CODE_REQUEST_SCAN, Activity.RESULT_CANCELED, null);
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("\"scanResult\":\"\""));
    }
}
