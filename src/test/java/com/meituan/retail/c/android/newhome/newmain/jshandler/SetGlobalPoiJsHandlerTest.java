/*
 * Checks SetGlobalPoiJsHandler, which reads a store from the page's arguments and makes it the
 * app's store. setUp initialises the app config, installs a proxy account manager, resets the
 * store and builds one Activity that call gives to each new handler. call runs exec at once with
 * the arguments it is given. tearDown resets the store, drains the main looper, clears the account
 * manager and sets MrnPoiStatus back to 0, because both tests assert that static status.
 */
package com.meituan.retail.c.android.newhome.newmain.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.mrn.MrnPoiStatus;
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

/** A page sets the app's store from the store's info; without info or id it is refused. */
@RunWith(RobolectricTestRunner.class)
public class SetGlobalPoiJsHandlerTest {
    /**
     * Answers loaded by the handler; each test expects exactly one.
     */
    private final List<String> scripts = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccountManager.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        shadowOf(Looper.getMainLooper()).idle();
        AppInitManager.getInstance().setAccountManager(null);
        MrnPoiStatus.setStatus(0);
    }

    /**
     * Builds a new handler with bean name setGlobalPoi and callback id 1 and runs it
     * synchronously, so the asserts that follow need no waiting.
     */
    private void call(String args) {
        SetGlobalPoiJsHandler handler = new SetGlobalPoiJsHandler();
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
        handler.setJsBean(new JsBean("setGlobalPoi", args, "1"));
        handler.exec();
    }

    @Test
    public void thePagesStoreBecomesTheAppsStore() {
        // The data field is itself a JSON string, hence the double escaping; after the outer
        // object is parsed, data reads {"poiId":1003,"poiName":"Xuhui store"}.
        call("{\"data\":\"{\\\"poiId\\\":1003,\\\"poiName\\\":\\\"Xuhui store\\\"}\"}");

        assertEquals(1003, PoiManager.getInstance().getPoiId());
        assertEquals("Xuhui store", PoiManager.getInstance().getPoiName());
        assertEquals(1, scripts.size());
        // Success is checked as the absence of the error text, not by a success marker.
        assertFalse(scripts.get(0), scripts.get(0).contains("store exception"));
        // Setting a store from the page leaves the status at 2.
        assertEquals(2, MrnPoiStatus.getStatus());
    }

    @Test
    public void noInfoAndNoIdIsRefusedAndKeepsTheStore() {
        // No data field and a poiId of 0 leave the handler nothing to set.
        call("{\"poiId\":0}");

        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("data is null"));
        assertFalse(PoiManager.getInstance().hasPoi());
        // The status is still 0, as tearDown leaves it, because nothing was set.
        assertEquals(0, MrnPoiStatus.getStatus());
    }
}
