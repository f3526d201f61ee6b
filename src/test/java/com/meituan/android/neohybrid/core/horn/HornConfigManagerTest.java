/*
 * Writes a Horn payload to a temp file, points the horn.data system property at it and starts the
 * HornConfigServer stub before Horn.init. The test then polls HornConfigManager until the
 * NeoHornConfig shows the payload's enable_preload flag, and reads the scene settings from it.
 * tearDown stops the server and clears the property, so the next test starts without the stub
 * data.
 */
package com.meituan.android.neohybrid.core.horn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.neohybrid.core.horn.bean.NeoHornConfig;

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
public class HornConfigManagerTest {
    /**
     * Stays null if a test fails before starting it, which tearDown checks.
     */
    private HornConfigServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("horn.data");
    }

    /**
     * The container's remote config is fetched from Horn and its scene settings are read per
     * scene; until it arrives the defaults hold.
     */
    @Test
    public void sceneSettingsComeFromTheHornConfig() throws Exception {
        File data = File.createTempFile("horn", ".json");
        // The payload nests the Neo config under configs and NEO_CONFIG_KEY; the cashier scene
        // holds one real boolean and one string "yes".
        Files.write(data.toPath(), ("{\"configs\":{\"" + HornConfigManager.NEO_CONFIG_KEY + "\":"
                + "{\"enable_preload\":true,\"scene_config\":{\"cashier\":{\"enable_recovery_page\":true,"
                + "\"enable_safe_appear\":\"yes\"}}}}}").getBytes(StandardCharsets.UTF_8));
        // Set before the server starts and before Horn.init, both of which come after it.
        System.setProperty("horn.data", data.getPath());
        server = HornConfigServer.start();
        Horn.init(RuntimeEnvironment.getApplication());

        HornConfigManager manager = HornConfigManager.getInstance();
        // Waits at most 10 s in 50 ms steps while the flag is still false, the state before the
        // payload is read.
        long deadline = System.currentTimeMillis() + 10000;
        while (!manager.getConfig(NeoHornConfig.class).isEnablePreload() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // Read again after the loop, so the assertion below fails if the deadline passed first.
        NeoHornConfig config = manager.getConfig(NeoHornConfig.class);
        assertTrue(config.isEnablePreload());
        assertTrue(config.getBooleanSceneConfig("cashier", "enable_recovery_page"));
        // only a boolean true counts, and an unknown scene has no settings
        assertFalse(config.getBooleanSceneConfig("cashier", "enable_safe_appear"));
        assertFalse(config.getBooleanSceneConfig("other", "enable_recovery_page"));
    }
}
