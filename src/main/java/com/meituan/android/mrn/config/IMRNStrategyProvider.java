/*
 * Declares what a host app must supply to the MRN layer: a theme style, a strategy object, loading
 * and error icons, a URL transform, a web-view provider and modules looked up by name. Its
 * factories for network, pull-refresh and city objects each take a Context. It holds no state;
 * every answer comes from the implementing class.
 */
package com.meituan.android.mrn.config;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import com.dianping.dataservice.mapi.MapiService;
import com.meituan.android.mrn.component.mrnwebview.WebViewProvider;
import com.meituan.android.mrn.component.pullrefresh.PullRefreshHeader;
import com.meituan.android.mrn.config.city.CityProvider;
import com.sankuai.meituan.android.knb.listener.OnAnalyzeParamsListener;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * 策略提供者<br></br>
 */
public interface IMRNStrategyProvider {

    @StyleRes
    int getThemeStyle();

    @NonNull
    MRNStrategy getStrategy();

    MapiService createMapiService(Context context);

    PullRefreshHeader createPullRefreshHeader(Context context);

    @DrawableRes
    int getLoadingIcon();

    @DrawableRes
    int getErrorIcon();

    /**
     * Deprecated, but still part of the contract, so implementers must still provide it.
     */
    @Deprecated
    OnAnalyzeParamsListener getAnalyzeParamsListener();

    String transformUrl(String bundleUrl);

    WebViewProvider getWebViewProvider();

    RawCall.Factory createRawCallFactory(Context context);

    CityProvider createCityProvider(Context context);

    com.meituan.android.mrn.module.MRNModule getModule(String moduleName);
}
