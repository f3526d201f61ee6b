/*
 * Tests the Neo bridge commands. startFramework sets the pay SDK's config, takes the first
 * MTAppAdapter from the ServiceLoader table, initialises it and starts NeoFramework. find then
 * looks up an action's NeoBridge through the framework's bridge manager. page builds a
 * NeoContextImpl over a new activity, a container serving the given plug-in config, an
 * always-alive lifecycle and a kernel named webview. A command answers synchronously with a
 * JsonObject carrying a code. Code 201 means the real answer follows through the callback, which
 * the tests collect with await and main-looper idles. The tests pass shared state through the
 * context's container cast to ResourceCache, writing and reading its keys directly.
 */
package com.meituan.android.neohybrid.app.base.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.meituan.android.common.statistics.utils.LogUtil;
import com.meituan.android.neohybrid.app.base.bridge.command.LoadingBridgeCommand;
import com.meituan.android.neohybrid.app.base.bridge.command.NSFBridgeCommand;
import com.meituan.android.neohybrid.app.base.bridge.command.UIBridgeCommand;
import com.meituan.android.neohybrid.app.base.container.NeoActivity;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.builder.NeoIntentBuilder;
import com.meituan.android.neohybrid.framework.compat.AppInfoAdapter;
import com.meituan.android.neohybrid.framework.compat.MTAppAdapter;
import com.meituan.android.neohybrid.framework.compat.NetworkConfigProvider;
import com.meituan.android.neohybrid.framework.container.ResourceCache;
import com.meituan.android.neohybrid.framework.context.NeoContextImpl;
import com.meituan.android.neohybrid.kernel.webview.NeoBridgeWebViewJsHandler;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;
import com.meituan.android.neohybrid.protocol.container.ContainerLifecycle;
import com.meituan.android.neohybrid.protocol.container.KernelInfo;
import com.meituan.android.neohybrid.protocol.container.NeoContainer;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.view.LoadingDialog;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
import com.sankuai.titans.base.TitansFragment;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.collector.CollectorServer;

/**
 * A Neo page's bridge calls: the framework the host adapter starts finds each action's command
 * in the app's ServiceLoader table (an unknown action gets the error command), and the NSF
 * command answers from the page's prefetched response, waits for one still coming, or refuses a
 * path the page's config doesn't name; the encrypt command's fields read back through the
 * decrypt command with the key the page gets, and a missing key fails; the loading command keeps
 * one dialog per tag until it is hidden; the page's script interface (NeoBridgeWebViewJsHandler)
 * hands its calls to the commands and sends their later answers into the page; the toast command
 * shows its text on the page and the open-page command opens its url in this app; the ui command
 * changes the page's UI config; the lx and raptor commands' reports reach the stats channel and
 * the monitor's collector; the network command posts the page's request to the backend and
 * answers with its reply; the hidden-web-view command loads its url in a titans page kept out of
 * sight (0 x 0, no title bar) on the Neo page.
 */
@RunWith(RobolectricTestRunner.class)
public class NeoBridgeCommandsTest {
    /**
     * The path that the nsf plug-in config names. The nsf command answers 404 for any other path
     * and 403 when the config names no path.
     */
    private static final String NSF = "/api/nsf/cashier";

    @Before
    public void startFramework() {
        // As the app's start and NeoCompatHost start them: the pay SDK's host config (the Neo network
        // service's interceptors read it; a host app's answers), then the adapter from the table.
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new TestPayProvider());
        // createAll returns every implementation registered under mt_app_adapter, and the first
        // one is used. iterator().next() throws if none is registered.
        MTAppAdapter adapter = ServiceLoaderHelper.createAll(MTAppAdapter.class, "mt_app_adapter").iterator().next();
        adapter.initialize(new AppInfoAdapter(RuntimeEnvironment.getApplication()), new NetworkConfigProvider());
        // The adapter is initialised before it is handed to NeoFramework.init.
        NeoFramework.init(RuntimeEnvironment.getApplication(), adapter);
    }

    @Test
    public void eachActionFindsItsCommandInTheTable() {
        assertTrue(find("nsf") instanceof NSFBridgeCommand);
        assertTrue(find("ui") instanceof UIBridgeCommand);
        assertTrue(find("no_such_action") instanceof ErrorBridge);
    }

    @Test
    public void nsfAnswersFromThePrefetchOrWaitsForIt() {
        NeoContextImpl context = page("{\"plugin_name\":\"nsf\",\"nsf_url\":\"" + NSF + "\"}");
        List<JsonObject> later = new ArrayList<>();

        // No prefetched response is cached yet, so the command answers 201 and leaves a callback
        // in the container under nsf_request_callback_ plus the path. later collects the answer
        // that arrives through it.
        JsonObject pending = find("nsf").invoke(context, "{}", "{\"nsf_path\":\"" + NSF + "\"}", later::add);
        assertEquals(201, pending.get("code").getAsInt());
        // The prefetch's answer arrives through the callback the command left for it.
        JsonObject response = new JsonObject();
        response.addProperty("code", 200);
        response.add("data", new JsonObject());
        JsonObject options = new JsonObject();
        options.addProperty("neo_network_duration", "35");
        response.add("options", options);
        // The test plays the prefetch: it fetches the waiting callback and hands it a 200
        // response.
        Object waiting = ((ResourceCache) context.getContainer()).get("nsf_request_callback_" + NSF);
        ((com.meituan.android.neohybrid.protocol.callback.BridgeCallback) waiting).onResult(response);
        // The answer reaches later on the main thread, so the looper must be idled before later is
        // checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, later.size());
        assertEquals(200, later.get(0).get("code").getAsInt());
        // The option neo_network_duration "35" reaches the page renamed to network_duration, with
        // the number 35.
        assertEquals(35, later.get(0).getAsJsonObject("options").get("network_duration").getAsInt());

        ((ResourceCache) context.getContainer()).put("nsf_response_data_" + NSF, response);
        // A response is now stored under nsf_response_data_ plus the path, so the command answers
        // at once and marks is_prepared_data true. The null callback is never needed here.
        JsonObject cached = find("nsf").invoke(context, "{}", "{\"nsf_path\":\"" + NSF + "\"}", null);
        assertEquals(200, cached.get("code").getAsInt());
        assertTrue(cached.getAsJsonObject("options").get("is_prepared_data").getAsBoolean());

        // An unlisted path gets 404 and an empty path gets 400. A page whose config has no nsf_url
        // gets 403 even for the right path.
        assertEquals(404, find("nsf").invoke(context, "{}", "{\"nsf_path\":\"/other\"}", null).get("code").getAsInt());
        assertEquals(400, find("nsf").invoke(context, "{}", "{\"nsf_path\":\"\"}", null).get("code").getAsInt());
        assertEquals(403, find("nsf").invoke(page("{\"plugin_name\":\"nsf\"}"), "{}",
                "{\"nsf_path\":\"" + NSF + "\"}", null).get("code").getAsInt());
    }

    @Test
    public void theNsfMessageReachesThePageAsPlainText() {
        NeoContextImpl context = page("{\"plugin_name\":\"nsf\",\"nsf_url\":\"" + NSF + "\"}");
        JsonObject response = new JsonObject();
        response.addProperty("code", 200);
        response.addProperty("message", "ok");
        response.add("options", new JsonObject());
        ((ResourceCache) context.getContainer()).put("nsf_response_data_" + NSF, response);
        // The cached message reaches the page unchanged as ok.
        JsonObject cached = find("nsf").invoke(context, "{}", "{\"nsf_path\":\"" + NSF + "\"}", null);
        assertEquals("ok", cached.get("message").getAsString());
    }

    @Test
    public void encryptedFieldsReadBackWithTheKeyThePageGets() throws Exception {
        NeoContextImpl context = page("{\"plugin_name\":\"nsf\"}");
        List<JsonObject> answers = new ArrayList<>();
        // encrypt answers 201 at once and delivers the encrypted fields later through the
        // callback.
        assertEquals(201, find("encrypt").invoke(context, "{}", "{\"card_no\":\"6222000011112222\"}", answers::add).get("code").getAsInt());
        JsonObject encrypted = await(answers);
        assertEquals(200, encrypted.get("code").getAsInt());
        JsonObject data = encrypted.getAsJsonObject("data");
        String field = data.getAsJsonObject("encrypt_data").get("card_no").getAsString();
        // The encrypted card number must differ from the input, and a non-empty encrypt_key must
        // be returned with it.
        assertTrue(!"6222000011112222".equals(field) && !data.get("encrypt_key").getAsString().isEmpty());

        answers.clear();
        JsonObject request = new JsonObject();
        // The aes_key from the encrypt answer, together with the encrypted card_no, decrypts back
        // to the original number.
        request.addProperty("aes_key", data.get("aes_key").getAsString());
        request.addProperty("encrypt_res", field);
        find("decrypt").invoke(context, "{}", request.toString(), answers::add);
        assertEquals("6222000011112222", await(answers).getAsJsonObject("data").get("decrypt_data").getAsString());

        answers.clear();
        // With a blank aes_key, decrypt reports 500 through the callback rather than in its
        // immediate answer. encrypt with no fields gets 400 straight away.
        request.addProperty("aes_key", "");
        find("decrypt").invoke(context, "{}", request.toString(), answers::add);
        assertEquals(500, await(answers).get("code").getAsInt());
        assertEquals(400, find("encrypt").invoke(context, "{}", "{}", null).get("code").getAsInt());
    }

    @Test
    public void loadingShowsOneDialogPerTagUntilHidden() {
        NeoContextImpl context = page("{\"plugin_name\":\"nsf\"}");
        // The container key for a loading dialog is LOADING_DIALOG_KEY, an underscore and the
        // loading_type, here pay.
        String key = LoadingBridgeCommand.LOADING_DIALOG_KEY + "_pay";
        assertEquals(200, find("loading").invoke(context, "{}", "{\"loading_type\":\"pay\",\"loading_action\":\"show\",\"loading_text\":\"wait\"}", null).get("code").getAsInt());
        // The dialog is created on the main thread, so the looper is idled before the cache is
        // read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Object dialog = ((ResourceCache) context.getContainer()).get(key);
        assertTrue(dialog instanceof LoadingDialog);

        find("loading").invoke(context, "{}", "{\"loading_type\":\"pay\",\"loading_action\":\"show\"}", null);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // A second show with the same type keeps the same dialog object rather than adding
        // another.
        assertSame(dialog, ((ResourceCache) context.getContainer()).get(key));

        find("loading").invoke(context, "{}", "{\"loading_type\":\"pay\",\"loading_action\":\"hidden\"}", null);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // hidden removes the cached dialog. An unknown loading_action such as blink gets 403.
        assertEquals(null, ((ResourceCache) context.getContainer()).get(key));
        assertEquals(403, find("loading").invoke(context, "{}", "{\"loading_action\":\"blink\"}", null).get("code").getAsInt());
    }

    @Test
    public void thePagesScriptInterfaceHandsCallsToTheCommands() throws Exception {
        NeoContextImpl context = page("{\"plugin_name\":\"nsf\"}");
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // The handler's call returns the synchronous answer as a string. callAsync returns 201 and
        // later evaluates JavaScript in the WebView.
        NeoBridgeWebViewJsHandler bridge = new NeoBridgeWebViewJsHandler(context, webView);

        assertTrue(bridge.call("nsf", "{}", "{\"nsf_path\":\"\"}").contains("\"code\":400"));
        assertTrue(bridge.callAsync("encrypt", "{}", "{\"card_no\":\"6222000011112222\"}").contains("\"code\":201"));
        // The later answer goes into the page through neo_bridge.callAsync.
        for (int i = 0; i < 200 && shadowOf(webView).getLastEvaluatedJavascript() == null; i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // The later answer's code 200 is the first argument of neo_bridge.callAsync.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript(),
                shadowOf(webView).getLastEvaluatedJavascript().startsWith("javascript:neo_bridge.callAsync(200,"));
    }

    @Test
    public void theToastShowsOnThePageAndOpenPageOpensTheUrlInThisApp() {
        NeoContextImpl context = page("{\"plugin_name\":\"nsf\"}");
        // A missing toast_text gets 403, and openPage without a url gets 404.
        assertEquals(200, find("toast").invoke(context, "{}", "{\"toast_text\":\"paid\"}", null).get("code").getAsInt());
        assertEquals(403, find("toast").invoke(context, "{}", "{}", null).get("code").getAsInt());
        String url = "paymentapp://pay.example/browser?url=x";
        assertEquals(200, find("openPage").invoke(context, "{}", "{\"url\":\"" + url + "\"}", null).get("code").getAsInt());
        assertEquals(404, find("openPage").invoke(context, "{}", "{}", null).get("code").getAsInt());
        // The toast's view and the activity start take effect only after the main looper runs.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // shows searches the decor view tree for a TextView holding the toast text.
        assertTrue(shows(context.getActivity().getWindow().getDecorView(), "paid"));
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(context.getActivity()).getNextStartedActivity();
        assertEquals(url, opened.getDataString());
        // The intent is limited to this app's own package.
        assertEquals(context.getActivity().getPackageName(), opened.getPackage());
    }

    @Test
    public void theUiCommandChangesThePagesUiConfig() {
        NeoContextImpl context = page("{\"plugin_name\":\"ui\"}");
        // After the looper runs, the page's ui plug-in config reports transparent.
        assertEquals(200, find("ui").invoke(context, "{}", "{\"transparent\":true}", null).get("code").getAsInt());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((com.meituan.android.neohybrid.protocol.config.UIConfig) context.getConfigManager().getPluginConfig("ui")).isTransparent());
    }

    @Test
    public void lxAndRaptorReportsReachTheStatsChannelAndTheMonitor() throws Exception {
        NeoContextImpl context = page("{\"plugin_name\":\"nsf\"}");
        // Port 0 lets the collector take any free port. The finally clears cat.report.url so the
        // setting does not outlive this test.
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            assertEquals(200, find("lx").invoke(context, "{}", "{\"category\":\"pay\",\"page_info_key\":\"cashier\","
                    + "\"log_type\":\"MC\",\"val_cid\":\"c_pay\",\"val_bid\":\"b_pay_submit_mc\",\"val_lab\":{\"amount\":3}}", null).get("code").getAsInt());
            JSONObject event = null;
            // Keeps the last stats log under LogUtil.TAG, which is the newest event. If none was
            // logged, event stays null and the next line throws.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.TAG)) {
                event = new JSONObject(item.msg);
            }
            // Joins four fields so one assertion checks them all: nm carries the log_type MC,
            // alongside the category, the val_bid and the amount from val_lab.
            assertEquals("MC pay b_pay_submit_mc 3", event.getString("nm") + " " + event.getString("category") + " "
                    + event.getString("val_bid") + " " + event.getJSONObject("val_lab").getInt("amount"));
            // kernel is added to val_lab from the page's KernelInfo.
            assertEquals("webview", event.getJSONObject("val_lab").getString("kernel"));

            assertEquals(200, find("raptor").invoke(context, "{}", "{\"name\":\"pay_render_time\",\"tags\":{\"step\":\"list\"},"
                    + "\"values\":[120.5]}", null).get("code").getAsInt());
            // Waits up to 15 seconds for a /cat upload that mentions the metric name. Its body
            // must carry the value 120.5 and the tag value list.
            CollectorServer.Upload upload = collector.await("/cat", "pay_render_time", 15000);
            assertTrue(String.valueOf(collector.uploads()), upload != null && upload.body.contains("120.5") && upload.body.contains("list"));
        } finally {
            System.clearProperty("cat.report.url");
        }
    }

    @Test
    public void networkPostsThePagesRequestAndAnswersWithTheBackendsReply() throws Exception {
        NeoContextImpl context = page("{\"plugin_name\":\"nsf\"}");
        List<String> requests = new ArrayList<>();
        // Listens on loopback at port 0 and records the body of every request to /api/order.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/order", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"order_id\":\"77\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            List<JsonObject> later = new ArrayList<>();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/order";
            // The network command answers 201 at once and posts the backend's reply through the
            // callback later.
            assertEquals(201, find("network").invoke(context, "{}", "{\"path\":\"" + url + "\",\"params\":{\"sku\":5}}", later::add)
                    .get("code").getAsInt());
            JsonObject answer = await(later);
            assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
            // The backend's JSON body arrives as the answer's data.
            assertEquals("77", answer.getAsJsonObject("data").get("order_id").getAsString());
            // The page's params, with the kernel's (NeoKernelInterceptor).
            assertTrue(requests.get(0), requests.get(0).startsWith("{\"sku\":5,") && requests.get(0).contains("\"nbContainer\":\"webview\""));
        } finally {
            // stop(0) shuts the server down without delay, and it runs even when an assertion
            // fails.
            server.stop(0);
        }
    }

    @Test
    public void openHiddenWebViewLoadsTheUrlInAHiddenTitansPage() {
        // Starts a real NeoActivity from a VIEW intent built by NeoIntentBuilder and limited to
        // this app's package.
        Intent intent = new Intent(Intent.ACTION_VIEW, new NeoIntentBuilder("https://m.shop.example/pay").buildUri())
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        NeoActivity activity = Robolectric.buildActivity(NeoActivity.class, intent).setup().get();
        NeoContext context = activity.containerFragment.getNeoContext();
        // Without a url the command answers 400, and nothing is opened.
        assertEquals(400, find("openHiddenWebView").invoke(context, "{}", "{}", null).get("code").getAsInt());
        assertEquals(200, find("openHiddenWebView").invoke(context, "{}", "{\"url\":\"https://m.shop.example/risk\"}", null)
                .get("code").getAsInt());
        shadowOf(Looper.getMainLooper()).idle();

        TitansFragment hidden = null;
        // Keeps the last TitansFragment the fragment manager holds.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TitansFragment) {
                hidden = (TitansFragment) fragment;
            }
        }
        View holder = activity.findViewById(R.id.neo_placeholder_view);
        // The placeholder's width and height together must sum to zero.
        assertEquals(0, holder.getLayoutParams().width + holder.getLayoutParams().height);
        // The hidden page's view hangs directly under the placeholder.
        assertSame(holder, hidden.getView().getParent());
        WebView page = null;
        for (int i = 0; i < ((ViewGroup) hidden.getView()).getChildCount(); i++) {
            if (((ViewGroup) hidden.getView()).getChildAt(i) instanceof WebView) {
                page = (WebView) ((ViewGroup) hidden.getView()).getChildAt(i);
            }
        }
        // Exactly one child, which is the WebView found above.
        assertEquals(1, ((ViewGroup) hidden.getView()).getChildCount());
        assertEquals("https://m.shop.example/risk", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * A depth-first search of the view tree. contentEquals compares characters, so it matches any
     * CharSequence that TextView.getText returns.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The command's task runs off the main thread and answers on it. */
    private static JsonObject await(List<JsonObject> answers) throws InterruptedException {
        // Waits about 2 seconds at most. If nothing arrives, get(0) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return answers.get(0);
    }

    private static NeoBridge find(String action) {
        // Relies on the framework that startFramework started before each test.
        return NeoFramework.getNeoContext().getBridgeManager().findBridge(action);
    }

    /** A page opened with the plug-in config given. */
    private static NeoContextImpl page(String pluginConfig) {
        Bundle args = new Bundle();
        args.putString(NeoConfig.NEO_URL, "https://m.shop.example/pay");
        // The single plug-in config is wrapped in brackets to form a one-element JSON array.
        args.putString(NeoConfig.NEO_PLUGIN_CONFIG, "[" + pluginConfig + "]");
        final NeoConfig config = new NeoConfig(args);
        // Each page gets its own activity, so each context has its own window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NeoContainer container = new NeoContainer() {
            @Override
            public void addPluginConfig(BasePluginConfig pluginConfig) {
            }

            @Override
            public <T extends BasePluginConfig> T getPluginConfig(String pluginName) {
                // addPluginConfig ignores its input, so commands always see the plug-ins built
                // from the bundle.
                return config.getPluginConfig(pluginName);
            }

            @Override
            public NeoConfig getNeoConfig() {
                return config;
            }
        };
        ContainerLifecycle lifecycle = new ContainerLifecycle() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public boolean isAlive() {
                // Always true, so commands never treat the page as finished.
                return true;
            }
        };
        KernelInfo kernel = new KernelInfo() {
            @Override
            public String getUserAgent() {
                return "";
            }

            @Override
            public String getKernel() {
                // This kernel name shows up as kernel in lx reports and as nbContainer in network
                // requests.
                return "webview";
            }
        };
        return new NeoContextImpl(activity, lifecycle, container, kernel);
    }
}
