/*
 * Supplies fixed host answers to the pay SDK configuration: each getter returns a constant, so
 * every run sees the same app, device and user values. Tests hand it to MTPayConfig.config, and
 * subclasses override single getters such as the city or the login while keeping the rest.
 */
package com.meituan.android.paycommon.lib.config;

import android.graphics.Bitmap;

import com.meituan.android.paybase.imageloader.ImageLoader;
import com.meituan.android.paybase.login.AccountLogin;

import java.util.Map;

/** What a host app answers the pay SDK in the pay tests: its pay server is a closed port of this machine. */
public class TestPayProvider extends MTPayProvider {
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
    /**
     * Requests sent to this loopback address get no answer, so the settings and poller tests can
     * reach their failure and timeout paths.
     */
    @Override public String getHost() { return "http://127.0.0.1:9"; }
    @Override public String getFingerprint() { return ""; }
    /**
     * Code under test that reads the image loader, account login, resource map or location gets
     * null; a test that needs a signed-in account overrides getAccountLogin.
     */
    @Override public ImageLoader getImageLoader() { return null; }
    @Override public String getOsVersion() { return "35"; }
    @Override public AccountLogin getAccountLogin() { return null; }
    @Override public String getWechatKey() { return ""; }
    @Override public Map<ResourceId, Integer> getResourceMap() { return null; }
    @Override public String getUserToken() { return ""; }
    @Override public com.meituan.android.common.locate.MtLocation getLocation() { return null; }
    /**
     * No code bitmaps are drawn: both generators return null for any content and size.
     */
    @Override public Bitmap createQRCODE(String content, int width, int height) { return null; }
    @Override public Bitmap createCode128(String content, int width, int height) { return null; }
}
