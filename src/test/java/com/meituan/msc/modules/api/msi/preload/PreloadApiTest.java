/*
 * Calls the preload APIs through the MSI bridge of a separate host runtime, so the preloaded app
 * gets a runtime of its own in EngineManager. setUp builds the host and takes its bridge. call
 * turns a name and JSON text into an ApiRequest whose Answer records the outcome. tearDown
 * destroys the "preload_app" runtime so each test starts without it. The first test relies on the
 * order of its calls: the first preload creates the runtime, and the next one is cancelled because
 * that runtime exists.
 */
package com.meituan.msc.modules.api.msi.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msc.modules.preload.PreloadManager;
import com.meituan.msc.modules.preload.PreloadResultData;
import com.meituan.msi.MsiBridge;
import com.meituan.msi.api.IError;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.preload.PreloadBizResp;
import com.meituan.msi.bean.ApiCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * preloadMSCBiz (MSC's MSI table) readies a runtime for the app and its page; an app that already
 * has a runtime is not preloaded again, and an empty app id fails.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadApiTest {

    private MSCEngine host;
    private MsiBridge bridge;

    /**
     * Records the outcome of one request. onSuccess keeps the result, and both onError overloads
     * keep only the message, so a null error means success. Tests read these fields as soon as
     * invoke returns, with no waiting.
     */
    private static final class Answer implements ApiCallback {
        Object result;
        String error;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
        }

        @Override
        public void onError(int errorCode, String errorMsg, IError error) {
            this.error = errorMsg;
        }

        @Override
        public void onError(String errorMsg, IError error) {
            this.error = errorMsg;
        }
    }

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        // The host's app id differs from the one preloaded, and only the host's bridge is used.
        host = new MSCEngine("preload_host_app");
        bridge = host.getModule(MSIManagerModule.class).getMsiBridge();
    }

    @After
    public void tearDown() {
        // The runtime is looked up by the preloaded app id, so whatever runtime a test's preload
        // created is destroyed.
        EngineManager.destroyRuntime(EngineManager.getEngine("preload_app"), "test");
    }

    private Answer call(String name, String json) {
        ApiRequest<Object> request = new ApiRequest<>();
        request.scope = "default";
        request.name = name;
        // Gson parses the JSON text into a JsonObject, so each test can write its args as one
        // string literal.
        request.args = new Gson().fromJson(json, JsonObject.class);
        Answer answer = new Answer();
        request.setApiCallback(answer);
        bridge.invoke(request);
        return answer;
    }

    private Answer preload(String json) {
        return call("preloadMSCBiz", json);
    }

    @Test
    public void anAppIsPreloadedOnce() {
        // The scene "home" is expected to end up as this app's entry in PreloadManager's
        // bizPreloadReasons.
        Answer first = preload("{\"appId\":\"preload_app\",\"targetPath\":\"pages/goods\",\"scene\":\"home\"}");
        assertNull(first.error);
        assertEquals("preload_app", ((PreloadResultData) first.result).getAppId());
        MSCEngine runtime = EngineManager.getEngine("preload_app");
        assertNotNull(runtime);
        assertTrue(runtime.getModule(AppLoader.class).isPreloaded());
        assertEquals("home", PreloadManager.getInstance().bizPreloadReasons.get("preload_app"));

        // The second call has no scene. It is rejected because the runtime made by the first call
        // still exists.
        assertEquals("msc runtime exist, preload cancel!",
                preload("{\"appId\":\"preload_app\",\"targetPath\":\"pages/goods\"}").error);
        // With no appId key at all, the call fails with the empty-appId message.
        assertEquals("appId is empty", preload("{\"targetPath\":\"pages/goods\"}").error);
    }

    /** MSI's preloadBiz reaches MSC's provider (ServiceLoader key "msc") for the msc container. */
    @Test
    public void msisBusinessPreloadGoesThroughMscsProvider() {
        // preloadContainer "msc" picks the msc provider, and bundleName and pageName carry the app
        // id and page. The provider's reply comes back in preloadResp with mscPreload "success"
        // and the appId echoed.
        Answer answer = call("preloadBiz",
                "{\"preloadContainer\":\"msc\",\"bundleName\":\"preload_app\",\"pageName\":\"pages/goods\"}");
        assertNull(answer.error);
        JsonObject resp = ((PreloadBizResp) answer.result).preloadResp;
        assertEquals("success", resp.get("mscPreload").getAsString());
        assertEquals("preload_app", resp.get("appId").getAsString());
        assertNotNull(EngineManager.getEngine("preload_app"));
    }
}
