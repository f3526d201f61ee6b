/*
 * Runs getAccountInfoSync through a TestContainer whose bridge holds an MsiHookInterceptor for an
 * MSCEngine, so the API reads its data from that engine. Before any metadata, the call gives the
 * engine's app id and a null version. After AppMetaInfo is set on the engine's app info, a second
 * call reports version and envVersion from it. tearDown clears MsiEnvironment's static contexts.
 */
package com.meituan.msc.modules.api.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.interceptor.MsiHookInterceptor;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** getAccountInfoSync through the bridge, by its metadata entry, with the engine the hook hands in. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoApiTest {

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void theAccountNamesTheRunningAppAndItsVersion() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MSCEngine engine = new MSCEngine("shop_app");
        TestContainer container = new TestContainer(activity);
        container.bridge.addInterceptor(new MsiHookInterceptor(engine));

        container.call("default", "getAccountInfoSync", new JsonObject());
        AppInfoApi.MiniProgram before = ((AppInfoApi.AccountInfo) container.result).miniProgram;
        assertEquals("shop_app", before.appId);
        assertNull(before.version);

        // Of these arguments, "3.0.0" is read back as version and "b7" as envVersion; the rest are
        // not checked here.
        engine.getAppInfo().setMetaInfo(new AppMetaInfo("shop_app", "Shop", "3.0.0", "b7", "p1",
                "pages/index", null, false));
        container.call("default", "getAccountInfoSync", new JsonObject());
        AppInfoApi.MiniProgram after = ((AppInfoApi.AccountInfo) container.result).miniProgram;
        assertEquals("3.0.0", after.version);
        assertEquals("b7", after.envVersion);
    }
}
