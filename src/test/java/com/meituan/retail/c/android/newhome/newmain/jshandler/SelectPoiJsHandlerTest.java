/*
 * Checks that SelectPoiJsHandler makes the address chooser's result the app's store and sends it
 * back to the page. setUp initialises the app config, installs a proxy account manager and resets
 * the store to the default entity. It then builds the handler with a recording JsHost and a bean
 * carrying poiId 1001. The tests never call exec: they call onActivityResult directly under
 * REQUEST_CODE_SELECT_POI, read the store back through PoiManager and check what the JsHost
 * captured.
 */
package com.meituan.retail.c.android.newhome.newmain.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A page's store selection: the store the address chooser answers becomes the app's store and goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class SelectPoiJsHandlerTest {
    private final List<String> scripts = new ArrayList<>();
    private SelectPoiJsHandler handler;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        // Proxy account manager: boolean methods answer false and all others return null.
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccountManager.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        // Starting from the default entity means hasPoi is false until a result sets a store.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new SelectPoiJsHandler();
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
        // The bean's poiId 1001 differs from the result's 1002, so the asserts show that the store
        // comes from the chooser and not from the page's arguments.
        handler.setJsBean(new JsBean(SelectPoiJsHandler.JS_METHOD_NAME, "{\"poiId\":1001}", "1"));
    }

    @After
    public void tearDown() {
        // Resets the store and drains the main looper, so anything the store change posted runs
        // now and does not carry into the next test.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        shadowOf(Looper.getMainLooper()).idle();
        AppInitManager.getInstance().setAccountManager(null);
    }

    @Test
    public void theChosenStoreBecomesTheAppsStoreAndGoesBackToThePage() {
        // The chooser's answer is a JSON string in the resultData extra.
        Intent result = new Intent().putExtra("resultData", "{\"poiId\":1002,\"poiName\":\"Minhang store\"}");
        handler.onActivityResult(SelectPoiJsHandler.REQUEST_CODE_SELECT_POI, Activity.RESULT_OK, result);

        // setUp writes the store through PoiManager2 and the test reads it through PoiManager; the
        // test expects both to see the same store.
        assertEquals(1002, PoiManager.getInstance().getPoiId());
        assertEquals("Minhang store", PoiManager.getInstance().getPoiName());
        assertTrue(scripts.get(0), scripts.get(0).contains("\"poiName\":\"Minhang store\""));
    }

    @Test
    public void aCancelledOrEmptyAnswerIsAnErrorAndKeepsTheStore() {
        // Two failures back to back, a cancel with a null intent and an OK whose intent lacks
        // resultData; each must answer once.
        handler.onActivityResult(SelectPoiJsHandler.REQUEST_CODE_SELECT_POI, Activity.RESULT_CANCELED, null);
        handler.onActivityResult(SelectPoiJsHandler.REQUEST_CODE_SELECT_POI, Activity.RESULT_OK, new Intent());

        assertEquals(2, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("user canceled"));
        assertTrue(scripts.get(1), scripts.get(1).contains("data is null"));
        // Still the default entity from setUp, so neither failure set a store.
        assertEquals(false, PoiManager.getInstance().hasPoi());
    }
}
