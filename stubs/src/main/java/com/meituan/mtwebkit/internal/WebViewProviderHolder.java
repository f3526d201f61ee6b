// Plain stand-in for the web kernel's WebView provider (the mtwebkit kernel is not rebuilt here): the provider is the system WebView's.
package com.meituan.mtwebkit.internal;

import android.content.Context;
import android.webkit.WebSettings;

public final class WebViewProviderHolder {

    private static final WebViewProviderHolder INSTANCE = new WebViewProviderHolder();
    private final Provider provider = new Provider();

    private WebViewProviderHolder() {
    }

    public static WebViewProviderHolder getInstance() {
        return INSTANCE;
    }

    public Provider getProvider() {
        return provider;
    }

    public static final class Provider {
        private final Statics statics = new Statics();

        public Statics getStatics() {
            return statics;
        }
    }

    public static final class Statics {
        public String getDefaultUserAgent(Context context) {
            return WebSettings.getDefaultUserAgent(context);
        }
    }
}
