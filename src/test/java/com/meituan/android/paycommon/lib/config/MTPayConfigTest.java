package com.meituan.android.paycommon.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.paybase.downgrading.PayConfigManager;
import com.meituan.android.paybase.imageloader.ImageLoader;
import com.meituan.android.paybase.login.AccountLogin;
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
        Files.write(data.toPath(), ("{\"configs\":{\"pay_stable_config\":{\"pay_request_config\":"
                + "\"{\\\"/cashier/dispatcher\\\":{\\\"timeout\\\":7000}}\"}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("horn.data", data.getPath());
        server = HornConfigServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Horn.init(app);

        MTPayConfig.config(app, new HostProvider());
        MTPayConfig.setInitPicasso(false);
        MTPayConfig.init(app);
        MTPayConfig.fetchDowngradeData();

        PayRequestConfig config = null;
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

    /** What a host app answers; only the values the config fetch sends are filled. */
    public static final class HostProvider extends MTPayProvider {
        @Override public String getAppName() { return "test_app"; }
        @Override public String getPlatform() { return "android"; }
        @Override public String getAppVersionName() { return "1.0"; }
        @Override public int getAppVersionCode() { return 1; }
        @Override public String getCityId() { return "1"; }
        @Override public String getChannel() { return "test"; }
        @Override public String getCampaign() { return ""; }
        @Override public String getDeviceId() { return "device"; }
        @Override public String getUuid() { return "uuid"; }
        @Override public String getUserId() { return "42"; }
        @Override public String getHost() { return "http://127.0.0.1"; }
        @Override public String getFingerprint() { return ""; }
        @Override public ImageLoader getImageLoader() { return null; }
        @Override public String getOsVersion() { return "35"; }
        @Override public AccountLogin getAccountLogin() { return null; }
        @Override public String getWechatKey() { return ""; }
        @Override public Map<ResourceId, Integer> getResourceMap() { return null; }
        @Override public String getUserToken() { return ""; }
        @Override public com.meituan.android.common.locate.MtLocation getLocation() { return null; }
        @Override public Bitmap createQRCODE(String content, int width, int height) { return null; }
        @Override public Bitmap createCode128(String content, int width, int height) { return null; }
    }
}
