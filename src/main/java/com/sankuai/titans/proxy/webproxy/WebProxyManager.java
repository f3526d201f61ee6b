/*
 * Holds the proxy endpoint and routes requests through it by overriding only the target URL of the
 * base proxy flow.
 */
package com.sankuai.titans.proxy.webproxy;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import com.sankuai.titans.proxy.AbsProxyManager;

import java.net.URLEncoder;

public class WebProxyManager extends AbsProxyManager {

    private static final String DEFAULT_URL_FORMATTER = "%s?proxy=%s";

    /**
     * Empty or null disables proxying. It is set by the container hook.
     */
    private String mProxyUrl;

    private WebProxyManager() {
    }

    public static WebProxyManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setProxyUrl(String proxyUrl) {
        this.mProxyUrl = proxyUrl;
    }

    public boolean enableProxy() {
        return !TextUtils.isEmpty(mProxyUrl);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected String getUrl(WebResourceRequest request) {
        // The page URL is form-encoded whole into the proxy parameter, so its own ? and & stay
        // separate from the proxy address; for example, a:b?c=1 becomes a%3Ab%3Fc%3D1.
        return String.format(DEFAULT_URL_FORMATTER, mProxyUrl, URLEncoder.encode(request.getUrl().toString()));
    }

    private static class SingletonHolder {
        private static final WebProxyManager INSTANCE = new WebProxyManager();
    }
}
