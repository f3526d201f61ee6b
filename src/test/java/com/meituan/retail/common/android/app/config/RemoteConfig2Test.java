/*
 * Sets up the app's storage, pushes a JSON config with a known switch, a splash key and an unknown
 * key through RemoteConfig2.setConfig, then checks what was kept. Network diagnose must read as
 * enabled, skip_splash_home must be in the horn config, and unknown_switch must not be.
 */
package com.meituan.retail.common.android.app.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.retail.core.android.launchtask.main.StorageLaunchTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfig2Test {

    @Test
    public void pushedConfigKeepsKnownKeysAndTheListenersSkipSplashKeysOnly() throws Exception {
        // the app's storage is set up at attach, as RetailApplication.doAttach does
        new StorageLaunchTask().init(RuntimeEnvironment.getApplication());
        RemoteConfig2 config = RemoteConfig2.getInstance();
        JSONObject pushed = new JSONObject()
                .put("network_diagnose", true)
                .put("skip_splash_home", true)
                .put("unknown_switch", true);

        // The lambda supplies the key list passed along with the config; here the list holds only
        // skip_splash_home.
        config.setConfig(pushed, () -> Collections.singletonList("skip_splash_home"));

        assertTrue(config.isNetworkDiagnoseEnabled());
        assertTrue(config.getHornConfig().getBoolean("skip_splash_home", false));
        // The key was pushed as true, so reading the false default means it was not kept.
        assertFalse(config.getHornConfig().getBoolean("unknown_switch", false));
    }
}
