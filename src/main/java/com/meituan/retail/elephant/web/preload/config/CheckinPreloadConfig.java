/*
 * Preload settings for the check-in home page under key 3, enabled only while the default POI is
 * active and the user is logged in. Unlike the URL-set configs, it keeps no recorded resources:
 * any URL ending in .js, .css or .json after stripQuery counts as a preload resource, and every
 * URL is treated as supported.
 */
package com.meituan.retail.elephant.web.preload.config;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.utils.WebUrlHelper;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;

/**
 * 签到页预加载配置：默认poi且已登录时才可预加载
 */
public final class CheckinPreloadConfig extends PreloadConfigBase {
    
    @Override
    public int getKey() {
        return 3;
    }
    
    @Override
    public boolean isEnabled() {
        return PoiManager2.getInstance().isDefaultPoi() && AppInitManager.requireAccountManager().isLogin();
    }
    
    @Override
    public boolean matchesUrl(String url) {
        return WebViewUrlUtils.isCheckinHome(url);
    }
    
    @Override
    public boolean isSupportedUrl(String url) {
        return true;
    }
    
    @Override
    public boolean isPreloadResource(String url) {
        return isResource(url);
    }
    
    @NonNull
    @Override
    public String getUrl() {
        String url = WebUrlHelper.buildWebUrl("https://shop.example/checkin/home.html", 0, null, null);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // The page URL is marked with preload=1. Uri.Builder appends it as an extra encoded
        // parameter, so the query built by buildWebUrl is kept, and the environment rewrite is
        // applied to the final string.
        builder.appendQueryParameter("preload", "1");
        return WebUrlHelper.updateEnvironmentUrl(builder.toString());
    }
    
    public static boolean isResource(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The suffix test runs on the stripQuery result, not on the raw URL. Null or empty
            // input skips it and returns false.
            String strippedUrl = WebViewUrlUtils.stripQuery(url);
            return strippedUrl.endsWith(".js")
                    || strippedUrl.endsWith(".css")
                    || strippedUrl.endsWith(".json");
        }
        return false;
    }
}
