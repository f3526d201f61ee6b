/*
 * Gives the titans web container the app's info, plugin registry and cookie service; each getter
 * builds a new object on every call.
 */
package com.meituan.retail.android.web;

import com.sankuai.titans.base.TitansAdapter;
import com.sankuai.titans.protocol.adaptor.IAppTitansInfo;
import com.sankuai.titans.protocol.adaptor.IAppTitansPlugin;
import com.sankuai.titans.protocol.services.ICookieService;

/** The app's adapter handed to the titans web container when it starts. */
public final class RetailTitansAdapter extends TitansAdapter {

    @Override
    public IAppTitansInfo getAppInfo() {
        return new MCAppTitansInfo();
    }

    @Override
    public IAppTitansPlugin getAppPlugin() {
        return new TitansPluginRegistry();
    }

    @Override
    public ICookieService getCookieService() {
        return new CustomCookieService();
    }
}
