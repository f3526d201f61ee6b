package com.meituan.android.neohybrid.app.base.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.meituan.android.common.statistics.utils.LogUtil;
import com.meituan.android.neohybrid.app.base.container.NeoActivity;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.builder.NeoIntentBuilder;
import com.meituan.android.neohybrid.framework.compat.AppInfoAdapter;
import com.meituan.android.neohybrid.framework.compat.MTAppAdapter;
import com.meituan.android.neohybrid.framework.compat.NetworkConfigProvider;
import com.meituan.android.neohybrid.framework.container.ResourceCache;
import com.meituan.android.neohybrid.kernel.webview.KNBWebCompatImpl;
import com.meituan.android.neohybrid.protocol.view.LoadingDialog;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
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
import java.util.Arrays;
import java.util.List;

import stubs.collector.CollectorServer;

/**
 * The "exception" plugin (ServiceLoader) of a Neo page whose config names a downgrade url: a
 * failed result opens that url in this app and closes the page; after a load error it doesn't. The
 * "loading" plugin keeps the page hidden while it loads. The "statistic" plugin (every page has it)
 * reports the page's create as it is created, and its finish and show when the kernel has loaded
 * it, to the stats channel and the monitor; the "nsf" plugin posts the page's data request as the
 * page is created and keeps the answer in the page's store for the nsf bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionPluginTest {
    private static final String FALLBACK = "https://m.shop.example/pay/fallback";

    @Before
    public void setUp() {
        // The pay SDK's host config, as the app's start sets it (PayInitTask).
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new PayProviderImpl(RuntimeEnvironment.getApplication()));
        MTAppAdapter adapter = ServiceLoaderHelper.createAll(MTAppAdapter.class, "mt_app_adapter").iterator().next();
        adapter.initialize(new AppInfoAdapter(RuntimeEnvironment.getApplication()), new NetworkConfigProvider());
        NeoFramework.init(RuntimeEnvironment.getApplication(), adapter);
    }

    private static NeoActivity open() {
        JsonObject exception = new JsonObject();
        exception.addProperty("downgrade_url", FALLBACK);
        return open("exception", exception);
    }

    /** The page opened with one plug-in named in its address. */
    private static NeoActivity open(String plugin, JsonObject config) {
        Intent intent = new Intent(Intent.ACTION_VIEW, new NeoIntentBuilder("https://m.shop.example/pay").asPage()
                .addPlugin(plugin, config).buildUri())
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(NeoActivity.class, intent).setup().get();
    }

    @Test
    public void theLoadingPluginHidesThePageWhileItLoads() {
        NeoActivity loading = open("loading", new JsonObject());
        assertEquals(View.INVISIBLE, loading.containerFragment.getView().getVisibility());
        assertEquals(View.VISIBLE, open().containerFragment.getView().getVisibility());
    }

    @Test
    public void theLoadingPluginShowsItsDialogAsThePageStarts() {
        NeoActivity loading = open("loading", new JsonObject());
        Object dialog = loading.containerFragment.delegate.contextHolder.resourceCache.get("LoadingPlugin_loading_dialog");
        assertTrue(dialog instanceof LoadingDialog && ((LoadingDialog) dialog).isShowing());
    }

    @Test
    public void aFailedResultOpensTheDowngradeUrlAndClosesThePage() {
        NeoActivity activity = open();
        activity.containerFragment.delegate.lifecycleDispatcher.dispatchResult(-1, "pay failed");

        Intent downgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, downgrade.getAction());
        assertEquals(FALLBACK, downgrade.getDataString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), downgrade.getPackage());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterALoadErrorAResultDoesNotDowngrade() {
        NeoActivity activity = open();
        activity.containerFragment.delegate.lifecycleDispatcher.dispatchResponse(500, "load error");
        activity.containerFragment.delegate.lifecycleDispatcher.dispatchResult(-1, "pay failed");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theStatisticPluginReportsThePagesCreateFinishAndShow() throws Exception {
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            NeoActivity activity = open("ui", new JsonObject());
            assertTrue(statEvents().toString(), statEvents().contains("b_pay_neo_create_sc"));
            // The kernel tells the page has loaded: finish and (the page being in front) show.
            WebView page = ((KNBWebCompatImpl) activity.containerFragment.delegate.webCompat).mWebCompat.getWebView();
            shadowOf(page).getWebViewClient().onPageFinished(page, "https://m.shop.example/pay");
            assertTrue(statEvents().toString(), statEvents().containsAll(Arrays.asList("b_pay_neo_page_finish_sc", "b_pay_neo_show_sc")));
            assertNotNull(String.valueOf(collector.uploads()), collector.await("/cat", "neo_show", 15000));
        } finally {
            System.clearProperty("cat.report.url");
        }
    }

    @Test
    public void theNsfPluginFetchesThePagesDataAsThePageIsCreated() throws Exception {
        List<String> bodies = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/nsf", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"amount\":\"9.90\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The account service the launch sets (AppLauncher): the pay request's headers carry the user.
        AppInitManager.getInstance().setAccountManager(AccountInitializer.getInstance());
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/nsf";
            JsonObject nsf = new JsonObject();
            nsf.addProperty("nsf_url", url);
            nsf.addProperty("nsf_params", "{\"order\":\"1\"}");
            NeoActivity activity = open("nsf", nsf);
            ResourceCache store = activity.containerFragment.delegate.contextHolder.resourceCache;
            for (int i = 0; i < 500 && store.get("nsf_response_data_" + url) == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            JsonObject prefetched = (JsonObject) store.get("nsf_response_data_" + url);
            assertEquals(prefetched.toString(), 200, prefetched.get("code").getAsInt());
            assertEquals("network", prefetched.getAsJsonObject("options").get("data_source").getAsString());
            assertEquals("9.90", prefetched.getAsJsonObject("data").get("amount").getAsString());
            // The config's params with container_nsf, and the kernel's user agent (NeoKernelInterceptor).
            assertTrue(bodies.get(0), bodies.get(0).startsWith("{\"order\":\"1\",\"container_nsf\":1,") && bodies.get(0).contains("KNB/"));
        } finally {
            AppInitManager.getInstance().setAccountManager(null);
            server.stop(0);
        }
    }

    /** The val_bid of each event written to the stats channel so far. */
    private static List<String> statEvents() throws Exception {
        List<String> bids = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.TAG)) {
            bids.add(new JSONObject(item.msg).optString("val_bid"));
        }
        return bids;
    }
}
