/*
 * Opens NewMainActivity through Robolectric and checks that its layout root holds the startup
 * ViewStub and that the screen is not finishing. setUp provides the global state the screen reads:
 * the preferences, the context and an account manager proxy. tearDown undoes it and resets the
 * store singletons the screen touched, so they do not carry into other tests.
 */
package com.meituan.retail.android.newhome.newmain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;

/** The native home screen, opened through its manifest entry, shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {
    @Before
    public void setUp() {
        // What the application's start sets up before any screen: its preferences, context and account.
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        MSCEnvHelper.setContext(app);
        // The account manager proxy answers false to every boolean method and null to all others,
        // so every boolean query reads as false.
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccountManager.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    }

    @After
    public void tearDown() {
        // The home asked for the store: forget the request and the store.
        com.meituan.retail.android.poi.PoiManager.getInstance().reset();
        // The store is set back to the default entity instead of being left as the screen set it.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        // Removes the proxy so it does not reach other tests.
        AppInitManager.getInstance().setAccountManager(null);
    }

    private static ActivityController<NewMainActivity> open() {
        // setup() runs the lifecycle through create, start, resume and visible, so the layout is
        // inflated and attached before the checks.
        return Robolectric.buildActivity(NewMainActivity.class).setup();
    }

    @Test
    public void opensWithItsLayout() throws Exception {
        Activity home = open().get();
        // The first child of android.R.id.content is the root view of the layout set with
        // setContentView.
        View root = ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // The stub is still a ViewStub, which shows it has not yet been inflated by the time the
        // screen is resumed.
        assertTrue(root.findViewById(R.id.viewstub_startup) instanceof ViewStub);
        assertFalse(home.isFinishing());
    }
}
