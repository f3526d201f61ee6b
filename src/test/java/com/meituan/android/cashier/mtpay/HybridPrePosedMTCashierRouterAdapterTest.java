/*
 * Attaches the hybrid pre-posed cashier adapter to a RecordingAdapterHost, then checks its
 * validation, its launch, and how activity results map to router outputs, read from host.delivered
 * in order. Validation passes when the cashier params carry a routed config for
 * hybrid_preposed_mtcashier. Without one, and with no config held, it fails with
 * routing_config_empty. The last test instead fills RouterConfigHolder through the SDK module and
 * a local Horn config server, which the after-hook stops along with clearing horn.data and the
 * held config.
 */
package com.meituan.android.cashier.mtpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.cashier.RecordingAdapterHost;
import com.meituan.android.cashier.common.RouterConfigHolder;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.paycommon.lib.IInitSDK;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.adapter.AbstractRouterAdapter;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.horn.HornConfigServer;

/** The hybrid pre-posed cashier, as the pay router finds it under its ServiceLoader key. */
@RunWith(RobolectricTestRunner.class)
public class HybridPrePosedMTCashierRouterAdapterTest {
    private HornConfigServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("horn.data");
        RouterConfigHolder.getInstance().config = null;
    }

    @Test
    public void launchesTheHybridCashierAndMapsItsResults() {
        RecordingAdapterHost host = new RecordingAdapterHost();
        // preDispatcherCashierConfigs maps the adapter key to its config as a JSON string nested
        // inside the JSON, hence the double-escaped quotes.
        String json = "{\"uri\":\"meituanpayment://cashier/launch?merchant_no=m1\",\"tradeNo\":\"t1\",\"payToken\":\"p1\","
                + "\"preDispatcherCashierConfigs\":{\"hybrid_preposed_mtcashier\":\"{\\\"cashier_url\\\":\\\"x\\\"}\"}}";
        AbstractRouterAdapter adapter = host.attach("hybrid_preposed_mtcashier", json);
        assertTrue(adapter instanceof HybridPrePosedMTCashierRouterAdapter);
        assertTrue(adapter.validate().isValid());

        InvokeInfo invoke = new InvokeInfo();
        // The downgrade source set on the invoke info comes back as the downgrade_from parameter
        // of the launched URI.
        invoke.setDowngradeFrom("preposed-mtcashier");
        adapter.onInvoke(invoke);
        // The first output is a LoadData. Its activity intent carries a hybrid_cashier URI with
        // the scene, the merchant_no taken from the params' uri, and the downgrade source.
        LoadData load = (LoadData) host.delivered.get(0);
        Uri launched = load.activity().getIntent().getData();
        assertEquals("hybrid_cashier", launched.getAuthority());
        assertEquals("hybrid_preposed_mtcashier", launched.getQueryParameter("neo_scene"));
        assertEquals("m1", launched.getQueryParameter("merchant_no"));
        assertEquals("preposed-mtcashier", launched.getQueryParameter("downgrade_from"));
        assertEquals(HybridPrePosedMTCashierRouterAdapter.REQUEST_CODE, load.activity().getRequestCode());

        // A request code other than REQUEST_CODE is not handled and returns false.
        assertFalse(adapter.onActivityResult(1, 1751757, null));
        adapter.onActivityResult(HybridPrePosedMTCashierRouterAdapter.REQUEST_CODE, 1751757,
                new Intent().putExtra("pay_result", "{\"status\":\"success\"}"));
        // Result code 1751757 with a success pay_result gives a successful RouterResult as the
        // second output.
        assertTrue(((RouterResult) host.delivered.get(1)).isSuccess());

        adapter.onActivityResult(HybridPrePosedMTCashierRouterAdapter.REQUEST_CODE, Activity.RESULT_CANCELED,
                new Intent().putExtra("downgrade_info", "{\"goHelloPayResponse\":\"\"}"));
        DowngradeData downgrade = (DowngradeData) host.delivered.get(2);
        assertEquals("hybrid_standard_cashier", downgrade.getDestProductType());
        assertEquals("{\"goHelloPayResponse\":\"\"}", downgrade.getDowngradeInfo());
    }

    @Test
    public void refusesWithoutTheRoutedConfig() {
        RecordingAdapterHost host = new RecordingAdapterHost();
        AbstractRouterAdapter adapter = host.attach("hybrid_preposed_mtcashier", "{\"tradeNo\":\"t1\",\"payToken\":\"p1\"}");
        // Params with a trade number and pay token but no routed config fail with
        // routing_config_empty, and empty params fail as well.
        assertEquals("routing_config_empty", adapter.validate().getErrorMessage());
        assertFalse(host.attach("hybrid_preposed_mtcashier", "{}").validate().isValid());
    }

    /** The cashier's SDK module subscribes the router config; the adapter then runs without a routed one. */
    @Test
    public void sdkModuleSubscribesTheFallbackRouterConfig() throws Exception {
        File data = File.createTempFile("horn", ".json");
        Files.write(data.toPath(), "{\"configs\":{\"hybrid_meituanpay_individual\":{\"cashier_url\":\"x\"}}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("horn.data", data.getPath());
        server = HornConfigServer.start();
        Horn.init(RuntimeEnvironment.getApplication());
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new TestPayProvider());
        // Creates and initialises each IInitSDK module registered under hybridPrePosedMTCashier;
        // that init is what subscribes the router config.
        for (IInitSDK module : ServiceLoaderHelper.createAll(IInitSDK.class, "hybridPrePosedMTCashier")) {
            module.init(RuntimeEnvironment.getApplication());
        }
        // The config arrives asynchronously, so the test polls every 100 ms for up to 100 tries,
        // about ten seconds, before asserting on it.
        for (int i = 0; i < 100 && RouterConfigHolder.getInstance().getConfig() == null; i++) {
            Thread.sleep(100);
        }
        assertTrue(RouterConfigHolder.getInstance().getConfig().contains("cashier_url"));
        RecordingAdapterHost host = new RecordingAdapterHost();
        // With a config held, the same params that failed in refusesWithoutTheRoutedConfig now
        // validate.
        assertTrue(host.attach("hybrid_preposed_mtcashier", "{\"tradeNo\":\"t1\",\"payToken\":\"p1\"}").validate().isValid());
    }
}
