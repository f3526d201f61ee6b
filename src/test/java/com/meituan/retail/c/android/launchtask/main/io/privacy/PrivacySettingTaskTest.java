/*
 * Runs PrivacySettingTask against a RetailBackend server whose data holds a privacy setting for
 * this device's uuid, and expects the task to store the backend's setting in shared storage. setUp
 * installs the app config, app info and network interceptors on shared singletons. tearDown stops
 * the server, resets those singletons and clears Networks.defaultRetrofit. The reply arrives
 * asynchronously, so the test polls the stored value.
 */
package com.meituan.retail.c.android.launchtask.main.io.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dianping.titans.utils.StorageUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.network.NetworkInitTask;
import com.meituan.retail.stub.RetailBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The launch's personal-recommend task ("retail_v_privacy_fetch_setting"): it sends the device's
 * setting to the backend (the local stand-in) and keeps the setting the backend answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingTaskTest {
    /**
     * Created inside the test rather than in setUp, because its data needs the uuid that
     * AppInitManager reports once setAppInfo has run.
     */
    private RetailBackend backend;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAppInfo(new com.meituan.retail.app.android.init.AppConfig(app));
        AppInitManager.getInstance().setInterceptors(new NetworkConfig());
    }

    @After
    public void tearDown() {
        backend.stop();
        AppInitManager.getInstance().setAppInfo(null);
        AppInitManager.getInstance().setInterceptors(null);
        Networks.defaultRetrofit = null;
    }

    @Test
    public void aSettingTheBackendKeepsForTheDeviceReplacesAnOlderOne() throws Exception {
        // The backend's data holds this device's setting: recommendations closed at time 5000.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/data/retail-backend.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject kept = new JsonObject();
        // The uuid comes from the same AppInitManager the app uses, so this entry is the one for
        // this device.
        kept.addProperty("uuid", AppInitManager.getInstance().getUuid());
        kept.addProperty("closeStatus", 1);
        kept.addProperty("operateTime", 5000);
        JsonArray settings = new JsonArray();
        settings.add(kept);
        data.add("privacySettings", settings);
        backend = new RetailBackend(data);
        backend.listen(0);
        // The app's network module as the launch sets it up (NetworkInitTask), on that backend.
        new NetworkInitTask().init(app);
        Networks.defaultRetrofit = null;

        // A fresh install: the app's own setting is "open, never changed".
        new PrivacySettingTask().init(app);
        // The stored value is compared as an exact string: only closeStatus and operateTime, in
        // that order, with no uuid.
        String expected = "{\"closeStatus\":1,\"operateTime\":5000}";
        String stored = "";
        // Up to 200 rounds, each idling the main looper and sleeping 25 ms, so about 5 s at most.
        // The assignment inside the condition keeps the last value read in stored for the final
        // assertion.
        for (int n = 0; n < 200 && !(stored = StorageUtil.getSharedValue(app, "personalRecommendSetting")).equals(expected); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(expected, stored);
    }
}
