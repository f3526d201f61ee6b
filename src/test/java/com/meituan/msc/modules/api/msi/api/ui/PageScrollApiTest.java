/*
 * Checks that pageScrollTo, invoked through the bridge with a pageId in its UI arguments, scrolls
 * the refresh layout of the page an MSCActivity opened, and leaves it alone when the id names no
 * page. The test starts a runtime with a one-page config, opens an MSCActivity for that app and
 * page, and attaches a MsiHookInterceptor for the controller's engine. The request is built by
 * hand so that uiArgs can carry the page id. tearDown destroys the controller's engine and clears
 * the static contexts.
 */
package com.meituan.msc.modules.api.msi.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.msc.common.utils.ScreenUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.interceptor.MsiHookInterceptor;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.ContainerPageModule;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.ApiRequest;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** pageScrollTo, by its metadata entry, scrolls the page the container opened. */
@RunWith(RobolectricTestRunner.class)
public class PageScrollApiTest {

    private ContainerController controller;

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(controller.engine, "test");
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void pageScrollToScrollsTheCallingPage() throws Exception {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        Intent plain = new Intent();
        MSCEngine runtime = EngineManager.getOrCreateRuntime("scroll_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        runtime.getAppConfigModule().setConfig(new JSONObject("{\"pages\":[\"pages/home/index\"]}"));
        runtime.setStarted(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSCActivity.class)
                .putExtra("appId", "scroll_app").putExtra("targetPath", "pages/home/index");
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        controller = activity.getController();
        TestContainer container = new TestContainer(activity);
        container.bridge.addInterceptor(new MsiHookInterceptor(controller.engine));
        // After launch the active page is the one the intent targeted, and its id is what uiArgs
        // must name for the call to reach it.
        PageView page = controller.engine.getContainerPageManager().getActivePage();

        JsonObject args = new JsonObject();
        args.addProperty("scrollTop", 120);
        args.addProperty("duration", 300);
        JsonObject ui = new JsonObject();
        ui.addProperty("pageId", page.getId());
        // container.call takes no UI arguments, so the request is built directly; the container is
        // set as the callback so it records errorMsg.
        ApiRequest<Object> request = new ApiRequest<>();
        request.scope = "default";
        request.name = "pageScrollTo";
        request.args = args;
        request.uiArgs = ui;
        request.setApiCallback(container);
        container.bridge.invoke(request);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(container.errorMsg);
        // scrollTop 120 is in dp while scrollY is in pixels, so the expected value goes through
        // ScreenUtils.dpToPx; at a density of 2 it would be 240.
        assertEquals(ScreenUtils.dpToPx(120), ((ContainerPageModule) page).refreshLayout.getScrollY());

        // addProperty replaces pageId inside the same ui object that request.uiArgs still points
        // to, so the resent request names an id 1000 past the real page.
        ui.addProperty("pageId", page.getId() + 1000);
        container.bridge.invoke(request);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenUtils.dpToPx(120), ((ContainerPageModule) page).refreshLayout.getScrollY());
        // errorMsg was null after the first call, so a non-null value here comes from the unknown
        // page id, while the scroll stays at the earlier 120 dp.
        assertEquals(true, container.errorMsg != null);
    }
}
