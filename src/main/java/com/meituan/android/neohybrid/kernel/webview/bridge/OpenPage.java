/*
 * Handles the neohybrid.openPage JS call: it reads a url and display options from the call's args,
 * builds a NeoIntentBuilder with loading, knb and ui plugin configs plus report params, and
 * launches the new page. Before launching it subscribes on NeoEventBus under TAG plus the url, so
 * the result map the opened page posts there is sent back to the calling script; onDestroy removes
 * that subscription.
 */
package com.meituan.android.neohybrid.kernel.webview.bridge;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.builder.NeoIntentBuilder;
import com.meituan.android.neohybrid.framework.eventbus.NeoEventBus;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenPage extends BaseJsHandler {

    /**
     * Keys absent from the args keep these field defaults, since Gson builds the object through
     * the no-argument constructor; loading_timeout becomes the loading plugin's duration.
     */
    @Keep
    public static class OpenPageWithDelayShowData {
        public String url;
        public boolean enable_loading = false;
        public boolean push_animation = false;
        public long loading_timeout = 5000;
        public JsonArray ignore_urls;

        private OpenPageWithDelayShowData() {
        }
    }

    /**
     * Event bus key prefix; the opened page posts under this prefix plus its intent URL.
     */
    public static String TAG = "neohybrid.openPage";

    private String subscribedKey;
    private NeoEventBus.Subscriber subscriber;

    @Override
    public void exec() {
        if (jsBean() != null && jsBean().argsJson != null) {
            OpenPageWithDelayShowData data = new Gson().fromJson(jsBean().argsJson.toString(),
                    OpenPageWithDelayShowData.class);
            // A missing or empty url fails the call with code 502 and subscribes nothing.
            if (TextUtils.isEmpty(data.url)) {
                jsCallbackError(502, "neohybrid.openPage: url is null.");
                return;
            }
            NeoIntentBuilder neoIntentBuilder = new NeoIntentBuilder(data.url);
            neoIntentBuilder.setNeoScene("open_page");

            // loading
            if (data.enable_loading) {
                JsonObject loadingConfig = new JsonObject();
                loadingConfig.addProperty("loading_duration", data.loading_timeout);
                loadingConfig.addProperty("loading_type", "modal");
                loadingConfig.addProperty("loading_visible", "true");
                neoIntentBuilder.addPlugin("loading", loadingConfig);
            }

            // ignore
            JsonArray ignoreUrls = data.ignore_urls;
            // Only a non-empty list adds the knb plugin, under the key KNBWebCompatImpl reads its
            // KNBConfig from.
            if (ignoreUrls != null && ignoreUrls.size() > 0) {
                JsonObject ignorePlugin = new JsonObject();
                ignorePlugin.add("ignore_urls", data.ignore_urls);
                neoIntentBuilder.addPlugin("knb", ignorePlugin);
            }

            JsonObject uiN = new JsonObject();
            uiN.addProperty("push_animation", data.push_animation);
            uiN.addProperty("transparent", false);
            neoIntentBuilder.addPlugin("ui", uiN);

            // page url without query and fragment
            JsonObject reportParams = new JsonObject();
            // A url that fails URI parsing leaves neo_url out, and the page still launches.
            try {
                URI uri = new URI(data.url);
                // Scheme, host, port and path are rebuilt into a URI; missing parts are omitted.
                // Scheme "s", host "h", path "/p" give "s://h/p".
                String remove_query = new URI(uri.getScheme(), null, uri.getHost(), uri.getPort(),
                        uri.getPath(), null, null).toString();

                reportParams.addProperty("neo_url", remove_query);
            } catch (URISyntaxException ignored) {
            }
            neoIntentBuilder.setReportParams(reportParams);

            // The key must equal the opened page's intent URL exactly; url "u" gives
            // "neohybrid.openPageu".
            subscribedKey = TAG + data.url;
            subscriber = multiResultCallback -> {
                JSONObject jsonObj = new JSONObject();
                for (Map.Entry entry : (Set<Map.Entry>) multiResultCallback.entrySet()) {
                    try {
                        // Entries that JSONObject.put rejects are skipped; the rest form the
                        // callback payload.
                        jsonObj.put((String) entry.getKey(), entry.getValue());
                    } catch (JSONException ignored) {
                    }
                }
                jsCallback(jsonObj);
            };
            // Subscribing before launch means an event posted as soon as the page loads already
            // has a listener.
            NeoEventBus.subscribe(subscribedKey, subscriber);

            neoIntentBuilder.launch(this.jsHost().getContext());

        } else {
            jsCallbackError(502, "neohybrid.openPage: argsJson is null.");
        }
    }

    // The opening page is gone: its subscriber leaves the bus.
    @Override
    public void onDestroy() {
        if (subscriber != null) {
            NeoEventBus.unsubscribe(subscribedKey, subscriber);
            subscriber = null;
        }
    }
}
