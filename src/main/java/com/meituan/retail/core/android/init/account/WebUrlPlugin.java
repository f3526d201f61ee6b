/*
 * Gives the passport module a fixed app-scheme address as its web page URL.
 */
package com.meituan.retail.core.android.init.account;

public final class WebUrlPlugin extends com.meituan.passport.plugins.PluginRegistry.WebPageConfig {
    @Override
    public final String getWebPageUrl() {
        return "exampleapp://www.shop.example/web";
    }
}
