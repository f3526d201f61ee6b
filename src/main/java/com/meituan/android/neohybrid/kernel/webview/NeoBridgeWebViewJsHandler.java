/*
 * Exposes two JavaScript-callable methods that route a named bridge call from page script to the
 * bridge found through the container's bridge manager. call runs the bridge with no callback;
 * callAsync also passes a callback that turns each response JSON into a neo_bridge.callAsync(code,
 * message, options, data) script run in the same WebView.
 */
package com.meituan.android.neohybrid.kernel.webview;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.meituan.android.neohybrid.app.base.bridge.BridgeManagerImpl;
import com.meituan.android.neohybrid.protocol.bridge.BridgeMarker;
import com.meituan.android.neohybrid.protocol.context.NeoContext;

@Keep
public class NeoBridgeWebViewJsHandler {
    private final NeoContext mContainerContext;
    private final BridgeMarker mBridgeManager;
    private final WebView mWebView;

    public NeoBridgeWebViewJsHandler(final NeoContext context, final WebView webView) {
        this.mContainerContext = context;
        // The manager is fetched once here; both JS methods cast it to BridgeManagerImpl to use
        // findBridge.
        this.mBridgeManager = mContainerContext.getBridgeHost().getBridgeManager();
        this.mWebView = webView;
    }

    private void evaluateCallAsync(JsonObject json) {
        // The json must hold an int "code", a string "message" and the "options" and "data" objects
        // (NeoBridge.buildResponse); a missing key throws.
        String js = String.format("javascript:neo_bridge.callAsync(%d,%s,%s,%s)", json.get("code").getAsInt(),
                toJsLiteral(json.get("message").getAsString()), toJsLiteral(json.get("options").toString()),
                toJsLiteral(json.get("data").toString()));
        // The value the script returns is ignored.
        mWebView.evaluateJavascript(js, s -> {});
    }

    /**
     * JSON text such as {"a":1} is written back as a JS object literal, while text Gson cannot
     * parse becomes a quoted, escaped string literal, so the generated script stays valid syntax.
     */
    private static String toJsLiteral(String value) {
        try {
            return new JsonParser().parse(value).toString();
        } catch (JsonParseException e) {
            return new JsonPrimitive(value).toString();
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    @Keep
    public String callAsync(@NonNull String name, @Nullable String args, @Nullable String options) {
        // The invoke result's toString is what the page gets as the synchronous return value of
        // the JS call.
        return ((BridgeManagerImpl)this.mBridgeManager).findBridge(name).invoke(this.mContainerContext,
                args, options, json -> evaluateCallAsync(json)).toString();
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    @Keep
    public String call(@NonNull String name, @NonNull String args, @Nullable String options) {
        return ((BridgeManagerImpl)this.mBridgeManager).findBridge(name).invoke(this.mContainerContext,
                args, options, null).toString();
    }
}
