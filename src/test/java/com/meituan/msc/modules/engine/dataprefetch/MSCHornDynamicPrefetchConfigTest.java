/*
 * Checks that MSCHornDynamicPrefetchConfig reports prefetch as enabled until Horn delivers an
 * msc_dynamic_prefetch config whose enablePrefetch is false. The config is written to a temp file,
 * and its path goes into the horn.data system property before HornConfigServer starts and Horn is
 * initialised. The singleton INSTANCE is cleared before and after the test, so the test reads its
 * own config and leaves none behind.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.horn.Horn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.horn.HornConfigServer;

@RunWith(RobolectricTestRunner.class)
public class MSCHornDynamicPrefetchConfigTest {
    private HornConfigServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("horn.data");
        MSCHornDynamicPrefetchConfig.INSTANCE = null;
    }

    /** Prefetch is on until the Horn config of msc_dynamic_prefetch turns it off. */
    @Test
    public void hornConfigSwitchesPrefetchOff() throws Exception {
        MSCHornDynamicPrefetchConfig.INSTANCE = null;
        File data = File.createTempFile("horn", ".json");
        Files.write(data.toPath(), "{\"configs\":{\"msc_dynamic_prefetch\":{\"enablePrefetch\":false}}}"
                .getBytes(StandardCharsets.UTF_8));
        // Set before the server starts and cleared in tearDown, so the file path doesn't reach
        // other tests.
        System.setProperty("horn.data", data.getPath());
        server = HornConfigServer.start();
        Horn.init(RuntimeEnvironment.getApplication());

        // Right after init the switch still reads on. The loop then polls it every 50 ms, for up
        // to ten seconds, until the Horn update turns it off.
        assertTrue(MSCHornDynamicPrefetchConfig.isPrefetchEnabled());
        long end = System.currentTimeMillis() + 10_000;
        while (MSCHornDynamicPrefetchConfig.isPrefetchEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(MSCHornDynamicPrefetchConfig.isPrefetchEnabled());
    }
}
