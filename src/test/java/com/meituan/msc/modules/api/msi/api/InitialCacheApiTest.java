/*
 * Calls setInitialRenderingCache through a TestContainer whose bridge hook supplies an engine for
 * cache_app. It then checks the JSON file written under the app's files dir. The file may appear
 * or vanish after the call returns, so waitFor polls before each check. Setting cache to JSON null
 * afterwards must remove the file. tearDown clears MsiEnvironment's static contexts.
 */
package com.meituan.msc.modules.api.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.interceptor.MsiHookInterceptor;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** setInitialRenderingCache through the bridge, by its metadata entry: the page's data is kept, and null drops it. */
@RunWith(RobolectricTestRunner.class)
public class InitialCacheApiTest {

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * Polls every 20 ms until the file's existence matches or 5 s pass. It returns quietly on
     * timeout, leaving the next assertion to fail.
     */
    private static void waitFor(File file, boolean exists) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (file.exists() != exists && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    @Test
    public void thePagesDataIsKeptAndNullDropsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MsiEnvironment.setContext(app);
        MSCEnvHelper.setContext(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestContainer container = new TestContainer(activity);
        container.bridge.addInterceptor(new MsiHookInterceptor(new MSCEngine("cache_app")));
        // The slash in the page path is encoded as %2F, so pages/index maps to a single file name
        // in the app's folder.
        File file = new File(app.getFilesDir(), "msc/initial_cache/cache_app/pages%2Findex.json");

        JsonObject data = new JsonObject();
        data.addProperty("title", "Fruit");
        JsonObject args = new JsonObject();
        args.addProperty("path", "pages/index");
        args.add("cache", data);
        container.call("default", "setInitialRenderingCache", args);
        assertNull(container.errorMsg);
        waitFor(file, true);
        // The stored content is the compact JSON of the cache object alone, without the path.
        assertEquals("{\"title\":\"Fruit\"}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        args.add("cache", JsonNull.INSTANCE);
        container.call("default", "setInitialRenderingCache", args);
        waitFor(file, false);
        assertFalse(file.exists());
    }
}
