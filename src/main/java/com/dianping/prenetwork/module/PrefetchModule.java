/*
 * Exposes a React Native module named GCPNModule with two methods callable from JavaScript.
 * preRequest passes the current activity and a request id to PrefetchManager. parseParams searches
 * the view tree breadth-first from the content view for the first ReactRootView and folds its app
 * properties into a synthetic query URL. It then hands that URL and the caller's URL to
 * PrefetchUrlResolver.resolveParams. The promise settles on every path, with the resolved string,
 * an empty string or a rejection.
 */
package com.dianping.prenetwork.module;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.prenetwork.PrefetchManager;
import com.dianping.prenetwork.PrefetchUrlResolver;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

import java.util.LinkedList;
import java.util.Queue;

@ReactModule(name = PrefetchModule.MODULE_NAME)
public class PrefetchModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "GCPNModule";

    public PrefetchModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void preRequest(String reqId) {
        PrefetchManager.preRequest(getCurrentActivity(), reqId);
    }

    @ReactMethod
    public void parseParams(String url, Promise promise) {
        try {
            String queryUrlSchema = "prenetwork://mrn?mrn=mrn";
            Queue<View> queue = new LinkedList<>();
            // Without an activity the view search is skipped and the URL is resolved against the
            // base query alone.
            if (getCurrentActivity() != null) {
                queue.offer((ViewGroup) getCurrentActivity()
                        .findViewById(android.R.id.content));
                // Iterate over the queue to traverse all nodes.
                while (!queue.isEmpty()) {
                    View node = queue.poll();

                    // Check if the node is of the target type.
                    if (node instanceof ReactRootView) {
                        Bundle homeProperties =
                                ((ReactRootView) node).getAppProperties();
                        if (homeProperties != null) {
                            // Values of any type become text through String.valueOf, so a null
                            // property value is sent as the string null.
                            for (String key : homeProperties.keySet()) {
                                queryUrlSchema += "&" + Uri.encode(key) + "="
                                        + Uri.encode(String.valueOf(homeProperties.get(key)));
                            }
                        }
                        String parseQuery = PrefetchUrlResolver.resolveParams(url, Uri.parse(queryUrlSchema));
                        if (parseQuery != null) {
                            promise.resolve(parseQuery);
                        } else { // parse none, still return empty
                            promise.resolve("");
                        }
                        // Returning here ends the search at the first ReactRootView in
                        // breadth-first order, so a shallower root wins over a deeper one.
                        return;
                    }
                    // Enqueue all child nodes of the current node.
                    if (node instanceof ViewGroup) {
                        for (int i = 0; i < ((ViewGroup) node).getChildCount(); i++) {
                            queue.offer(((ViewGroup) node).getChildAt(i));
                        }
                    }
                }
            }
            // Reached when there is no activity or no ReactRootView in the tree; resolution then
            // sees only the mrn=mrn parameter.
            String parsedQuery = PrefetchUrlResolver.resolveParams(url, Uri.parse(queryUrlSchema));
            if (parsedQuery != null) {
                promise.resolve(parsedQuery);
            } else { // parse none, still return empty
                promise.resolve("");
            }
        } catch (Exception e) {
            // Any exception, such as a failed ViewGroup cast, rejects the promise instead of
            // leaving it pending.
            promise.reject("parseParams, err:", e);
        }
    }
}
