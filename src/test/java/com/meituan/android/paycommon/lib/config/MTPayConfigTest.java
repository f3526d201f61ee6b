/*
 * Serves Horn config from a temporary JSON file through HornConfigServer. The test then runs the
 * pay SDK's config, init and downgrade fetch in that order, and waits for the request config to
 * appear in PayConfigManager. The horn.data property and the server are set before Horn.init and
 * are undone after each test.
 */
package com.meituan.android.paycommon.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.paybase.downgrading.PayConfigManager;
import com.meituan.android.paybase.net.interceptor.PayRequestConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import stubs.horn.HornConfigServer;

@RunWith(RobolectricTestRunner.class)
public class MTPayConfigTest {
    private HornConfigServer server;

    @After
    public void tearDown() {
        // The server stays null if the test fails before starting it.
        if (server != null) {
            server.stop();
        }
        System.clearProperty("horn.data");
    }

    /**
     * The host configures the pay SDK and fetches its remote switches, as its wallet start-up task
     * does: the stable config's per-path request settings reach the config the pay requests read.
     */
    @Test
    public void fetchDowngradeDataAppliesStableConfig() throws Exception {
        File data = File.createTempFile("horn", ".json");
        // pay_request_config holds JSON as a string inside the outer JSON, hence the double
        // escaping.
        Files.write(data.toPath(), ("{\"configs\":{\"pay_stable_config\":{\"pay_request_config\":"
                + "\"{\\\"/cashier/dispatcher\\\":{\\\"timeout\\\":7000}}\"}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("horn.data", data.getPath());
        server = HornConfigServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Horn.init(app);

        MTPayConfig.config(app, new TestPayProvider());
        // Picasso setup is turned off before init runs.
        MTPayConfig.setInitPicasso(false);
        MTPayConfig.init(app);
        MTPayConfig.fetchDowngradeData();

        PayRequestConfig config = null;
        // The fetch completes asynchronously, so the loop polls up to 100 times at 100 ms each,
        // about 10 seconds.
        for (int i = 0; i < 100 && config == null; i++) {
            Map<String, PayRequestConfig> configs = PayConfigManager.getInstance().getConfig().getRequestConfigs();
            config = configs.get("/cashier/dispatcher");
            if (config == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull(config);
        assertEquals(7000, config.getTimeout());
    }
}
