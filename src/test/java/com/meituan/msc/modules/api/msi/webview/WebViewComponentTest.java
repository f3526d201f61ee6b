/*
 * Drives a web-view component through the runtime's MSI bridge with native-view requests for page
 * 5 and view 9. It then plays page callbacks on the Robolectric WebView client and checks the
 * events that reach the runtime's event bus. setUp gives the engine a proxy page manager that
 * answers only with the current activity, and it subscribes one recorder to the four web-view
 * events. call sends an insert, update or remove request carrying src, keeps any error message,
 * and idles the main looper. Views are found again with MsiNativeViewApi.findView using the same
 * two ids.
 */
package com.meituan.msc.modules.api.msi.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerPageManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msi.bean.ApiCallback;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.IError;
import com.meituan.msi.view.MsiNativeViewApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A page's web-view component through the runtime's bridge: it loads its src and tells the page its loads. */
@RunWith(RobolectricTestRunner.class)
public class WebViewComponentTest {
    private static final int PAGE = 5;
    /**
     * The view id appears in each event's data as the string "9".
     */
    private static final int VIEW = 9;

    private MSCEngine runtime;
    private final List<String> events = new ArrayList<>();
    private String error;

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        runtime = new MSCEngine("web_app");
        // No container starts here: this page manager only knows the activity in front.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A dynamic proxy implements ContainerPageManager. getCurrentActivity returns the built
        // activity, and every other method returns a default picked by its return type.
        runtime.setPageManager((ContainerPageManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ContainerPageManager.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (method.getName().equals("getCurrentActivity")) {
                        return activity;
                    }
                    // A proxy that returns null for a primitive return type throws
                    // NullPointerException on unboxing. That is why boolean and int get false and
                    // 0, and everything else gets null.
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                }));
        for (String name : new String[]{"onWebviewStartLoad", "onWebviewFinishLoad", "onWebviewError", "onWebViewPostMessage"}) {
            // Each event is stored as its name, a space, then the data's string form. The list
            // therefore keeps arrival order and compares JSON text.
            runtime.getEventBus().subscribe(name, (event, data, extra) -> events.add(event + " " + data));
        }
    }

    private void call(String operation, String src) {
        error = null;
        JsonObject ui = new JsonObject();
        ui.addProperty("pageId", PAGE);
        ui.addProperty("viewId", VIEW);
        // The operation key tells the native view API whether this request inserts, updates or
        // removes the view.
        ui.addProperty(MsiNativeViewApi.OPERATION, operation);
        JsonObject args = new JsonObject();
        // For remove, src is null, and Gson's addProperty stores a JsonNull under "src".
        args.addProperty("src", src);
        ApiRequest<Object> request = new ApiRequest<>();
        request.scope = "default";
        request.name = "webView";
        request.args = args;
        // uiArgs carries the page and view ids that place and later find the view, apart from the
        // component's own args.
        request.uiArgs = ui;
        request.setApiCallback(new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(int errorCode, String errorMsg, IError e) {
                error = errorMsg;
            }

            @Override
            public void onError(String errorMsg, IError e) {
                error = errorMsg;
            }
        });
        runtime.getModule(MSIManagerModule.class).getMsiBridge().invoke(request);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWebViewLoadsItsSrcAndTellsThePageItsLoads() {
        call("insert", "https://shop.example/a");
        assertNull(error);
        // findView gives the container registered for page 5 and view 9, and getWebView gives the
        // Android WebView inside it.
        WebViewContainer container = (WebViewContainer) MsiNativeViewApi.findView(PAGE, VIEW);
        WebView webView = (WebView) container.getWebView();
        assertEquals("https://shop.example/a", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The client callbacks are called directly, in page order. The expected list holds a start
        // and a finish for a, then a start and an error (code -2, "offline") for b. It has no
        // finish for b, so a page that reported an error is expected not to report its finish.
        client.onPageStarted(webView, "https://shop.example/a", null);
        client.onPageFinished(webView, "https://shop.example/a");
        client.onPageStarted(webView, "https://shop.example/b", null);
        client.onReceivedError(webView, -2, "offline", "https://shop.example/b");
        client.onPageFinished(webView, "https://shop.example/b");
        ((MSCWebViewComponent) shadowOf(webView).getJavascriptInterface(ChromeWebViewDelegate.JS_INTERFACE))
                .postMessage("hi");
        assertEquals(List.of(
                "onWebviewStartLoad {\"src\":\"https://shop.example/a\",\"viewId\":\"9\"}",
                "onWebviewFinishLoad {\"src\":\"https://shop.example/a\",\"viewId\":\"9\"}",
                "onWebviewStartLoad {\"src\":\"https://shop.example/b\",\"viewId\":\"9\"}",
                "onWebviewError {\"src\":\"https://shop.example/b\",\"errorCode\":-2,\"errorMsg\":\"offline\",\"viewId\":\"9\"}",
                "onWebViewPostMessage {\"data\":\"hi\",\"viewId\":\"9\"}"), events);
        // The client claims a tel: link rather than letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));

        // update with a new src reloads the same WebView that insert created.
        call("update", "https://shop.example/c");
        assertEquals("https://shop.example/c", shadowOf(webView).getLastLoadedUrl());
        call("remove", null);
        // remove unregisters the view, so looking up the same ids gives null.
        assertNull(MsiNativeViewApi.findView(PAGE, VIEW));
    }

    @Test
    public void theRuntimesFilesAreServedToTheWebView() throws Exception {
        call("insert", "https://shop.example/a");
        WebView webView = (WebView) ((WebViewContainer) MsiNativeViewApi.findView(PAGE, VIEW)).getWebView();
        // The file is written under the runtime's file source root, at the relative path the
        // msfile URL names.
        File file = new File(runtime.getFileSource().getRootDir(), "usr/page.html");
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write("<p>ok</p>");
        }
        // The html extension is mapped so a MIME type can be found for the served file.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("html", "text/html");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An msfile URL whose path is "usr/page.html" is answered from that file. The missing file
        // gives null, and with null the WebView handles the request itself.
        WebResourceResponse response = client.shouldInterceptRequest(webView, "msfile://usr/page.html");
        assertNotNull(response);
        assertEquals("text/html", response.getMimeType());
        assertNull(client.shouldInterceptRequest(webView, "msfile://usr/missing.html"));
        // Removing the view leaves nothing registered under these ids for the next test.
        call("remove", null);
    }
}
