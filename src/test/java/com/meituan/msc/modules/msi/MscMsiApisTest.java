/*
 * Tests drive MSC's own APIs through the MSI bridge that an engine's MSIManagerModule hands out.
 * Each test builds a request with a scope, an API name and JSON arguments, invokes it, and checks
 * what the callback captured. setUp makes a fresh engine for the app id msc_api_app before each
 * test. tearDown clears that app's entries from the PkgExtraParamStore singleton, so stored params
 * cannot carry over to the next test. Some tests also read the engine or the store directly, to
 * check that an API call really changed it.
 */
package com.meituan.msc.modules.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.metainfo.PkgExtraParamStore;
import com.meituan.msi.MsiBridge;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.bean.ApiCallback;
import com.meituan.msi.api.IError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The runtime's MSI bridge (MSIManagerModule) finds MSC's own APIs through their metadata table and
 * hands each one the runtime before its call.
 */
@RunWith(RobolectricTestRunner.class)
public class MscMsiApisTest {

    /**
     * Made anew in setUp. Its app id, msc_api_app, is the key that the store and the route checks
     * read by.
     */
    private MSCEngine engine;
    /**
     * Taken from this engine's MSIManagerModule, so every call sent through it acts on this
     * engine.
     */
    private MsiBridge bridge;

    /**
     * Holds the outcome of one call. Both onError overloads keep only the message. A test
     * therefore reads a failed call as a non-null error string, and a successful one as a null
     * error.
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
        engine = new MSCEngine("msc_api_app");
        bridge = engine.getModule(MSIManagerModule.class).getMsiBridge();
    }

    @After
    public void tearDown() {
        // The store is one shared instance keyed by app id. Without this, params added in one test
        // would still be there in the next.
        PkgExtraParamStore.getInstance().clearParams("msc_api_app");
    }

    /**
     * The tests read the Answer right after invoke returns, so they rely on each API answering
     * before invoke comes back.
     */
    private Answer call(String scope, String name, String json) {
        ApiRequest<Object> request = new ApiRequest<>();
        request.scope = scope;
        request.name = name;
        // The JSON text is parsed by Gson into a JsonObject, so malformed text fails here before
        // the bridge is reached.
        request.args = new Gson().fromJson(json, JsonObject.class);
        Answer answer = new Answer();
        request.setApiCallback(answer);
        bridge.invoke(request);
        return answer;
    }

    @Test
    public void fileProtocolComesFromTheRuntimesFileService() {
        // The file protocol is asked for in the "default" scope, while the package, route and
        // embed APIs below use "msc".
        Answer answer = call("default", "getFileProtocol", "{}");
        assertNull(answer.error);
        // The result is turned into a JSON tree, so its fileProtocol field can be read whatever
        // Java type the result has.
        assertEquals("msfile", new Gson().toJsonTree(answer.result).getAsJsonObject().get("fileProtocol").getAsString());
    }

    @Test
    public void packageExtraParamsAreKeptForTheAppAndReadBackByAppId() {
        // Two params are sent, one of them with an empty value.
        assertNull(call("msc", "mtAddPkgExtraParamPersist", "{\"pkgExtraParams\":{\"channel\":\"retail\",\"empty\":\"\"}}").error);

        // The pre-downloader reads them by app id; empty values were skipped.
        Map<String, String> stored = PkgExtraParamStore.getInstance().getParams("msc_api_app");
        // Only one entry is stored, not two, because the empty value under "empty" was dropped.
        assertEquals(1, stored.size());
        assertEquals("retail", stored.get("channel"));
        // The getter returns what the add call stored; the check only looks for "retail" in the
        // serialized result.
        assertTrue(new Gson().toJson(call("msc", "mtGetPkgExtraParamsPersist", "{}").result).contains("retail"));

        // An empty key is refused with this message, rather than being treated as removing
        // nothing.
        assertEquals("key is empty", call("msc", "mtRemovePkgExtraParamPersist", "{\"key\":\"\"}").error);
        assertNull(call("msc", "mtRemovePkgExtraParamPersist", "{\"key\":\"channel\"}").error);
        // After removing its only key, the app has no params left.
        assertTrue(PkgExtraParamStore.getInstance().getParams("msc_api_app").isEmpty());
    }

    @Test
    public void theAppsRouteMappingReachesTheLaunchPathAndIsReadBack() throws Exception {
        // The config lists the app's two pages, and route mappings are checked against this list.
        engine.getAppConfigModule().setConfig(new JSONObject("{\"pages\":[\"pages/home\",\"pages/new_home\"]}"));

        // Both ends of a mapping must be pages of the app.
        String refused = call("msc", "setRouteMapping", "{\"mappings\":[{\"origin\":\"pages/home\",\"target\":\"pages/none\"}]}").error;
        // pages/none is not in the config, so the call fails and names the missing target path.
        // The message also serves as the assert text, so it shows on failure.
        assertTrue(refused, refused.contains("no targetPath pages/none"));
        // Both ends of this mapping are listed pages, so it is accepted.
        assertNull(call("msc", "setRouteMapping", "{\"mappings\":[{\"origin\":\"pages/home\",\"target\":\"pages/new_home\"}]}").error);

        // A path with a leading slash and a query still maps: /pages/home?from=push resolves to
        // pages/new_home.
        assertEquals("pages/new_home", engine.getAppConfigModule().getCommonRoutePath("/pages/home?from=push"));
        assertTrue(new Gson().toJson(call("msc", "getRouteMappingSync", "{}").result).contains("pages/new_home"));
    }

    @Test
    public void transitionStyleRejectsAPivotOutsideTheScreen() {
        // A pivotX of 100000 is refused with this exact message.
        assertEquals("pivotX illegal", call("msc", "setPagePopTransitionStyle", "{\"style\":1,\"pivotX\":100000}").error);
    }

    @Test
    public void backgroundColorNeedsAPage() {
        // No page was created on this fresh engine, so page id 3 is not found and the error starts
        // with the page lookup failure.
        assertTrue(call("default", "setBackgroundColor", "{\"backgroundColor\":\"#ff0000\",\"pageId\":3}").error
                .startsWith("can not find page"));
    }

    @Test
    public void embedSupportNeedsASameLayerComponentAndTheVendorWebViewIsNeverReady() {
        // map is accepted as a same-layer component and video is not. The sync API answers with a
        // plain Boolean.
        assertEquals(Boolean.TRUE, call("msc", "isEmbedSupportSync", "{\"componentName\":\"map\"}").result);
        assertEquals(Boolean.FALSE, call("msc", "isEmbedSupportSync", "{\"componentName\":\"video\"}").result);
        // The result is serialized so that its result flag and its message can be checked in one
        // string.
        String ready = new Gson().toJson(call("msc", "isMtWebViewReady", "{}").result);
        assertTrue(ready, ready.contains("\"result\":false") && ready.contains("disable use MtWebView!"));
    }
}
