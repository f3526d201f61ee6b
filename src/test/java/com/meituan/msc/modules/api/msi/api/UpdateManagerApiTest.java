/*
 * Verifies that applyUpdate, sent through a TestContainer whose bridge carries a
 * MsiHookInterceptor, destroys that interceptor's engine and leaves the activity's controller on a
 * different engine, and that the call fails for an engine with no container. The test creates and
 * starts a runtime for an app id with a one-page config, then opens an MSCActivity with the same
 * app id and page path. tearDown destroys whatever engine the controller holds when the test ends
 * and resets the static contexts.
 */
package com.meituan.msc.modules.api.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.interceptor.MsiHookInterceptor;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** applyUpdate through the bridge: the app's container starts again on a new runtime; without one, an error. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerApiTest {

    private ContainerController controller;

    @After
    public void tearDown() {
        // controller.engine is read here at teardown, so after the relaunch this destroys the
        // replacement runtime, not the one the test created.
        EngineManager.destroyRuntime(controller.engine, "test");
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void theContainerRelaunchesOnANewRuntime() throws Exception {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        Intent plain = new Intent();
        // The runtime is made before the activity, given a config listing pages/home/index and
        // marked started, so the config names the page the intent below targets.
        MSCEngine runtime = EngineManager.getOrCreateRuntime("update_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        runtime.getAppConfigModule().setConfig(new JSONObject("{\"pages\":[\"pages/home/index\"]}"));
        runtime.setStarted(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSCActivity.class)
                .putExtra("appId", "update_app").putExtra("targetPath", "pages/home/index");
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        controller = activity.getController();
        MSCEngine before = controller.engine;

        TestContainer container = new TestContainer(activity);
        // The interceptor is built on the engine held before the update, which is the engine
        // applyUpdate is expected to replace.
        container.bridge.addInterceptor(new MsiHookInterceptor(before));
        container.call("default", "applyUpdate", new JsonObject());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(container.errorMsg);
        // Success shows in three places: the old runtime is destroyed, the controller holds
        // another engine, and the activity's intent carries disableReuseAny set to true.
        assertTrue(before.isDestroyed());
        assertNotSame(before, controller.engine);
        assertTrue(activity.getIntent().getBooleanExtra("disableReuseAny", false));

        TestContainer elsewhere = new TestContainer(activity);
        // A fresh engine made from an app id alone, with no container opened for it, so
        // applyUpdate answers that no container was found.
        elsewhere.bridge.addInterceptor(new MsiHookInterceptor(new MSCEngine("no_container")));
        elsewhere.call("default", "applyUpdate", new JsonObject());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("container not found", elsewhere.errorMsg);
    }
}
