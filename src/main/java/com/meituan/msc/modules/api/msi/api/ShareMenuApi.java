/*
 * Shows or hides the more menu of the calling activity's custom navigation bar, reusing
 * NavigationBarApi's lookup, which answers with the error itself when no bar is found.
 */
package com.meituan.msc.modules.api.msi.api;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.page.view.CustomNavigationBar;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.bean.MsiContext;

/**
 * The share entry in the page's navigation bar: shown or hidden through the bar's more menu.
 */
@MsiApiEnv(name = "msc")
public class ShareMenuApi extends MSCApi {

    /**
     * The request classes carry no fields; both calls act on whichever bar the lookup finds first.
     */
    @MsiSupport
    public static class HideShareMenuParams {
    }

    @MsiSupport
    public static class ShowShareMenuParams {
    }

    @MsiApiMethod(name = "hideShareMenu", request = HideShareMenuParams.class, onUiThread = true)
    public void hideShareMenu(HideShareMenuParams params, MsiContext ctx) {
        CustomNavigationBar bar = NavigationBarApi.findNavigationBar(ctx);
        if (bar != null) {
            // Success is sent only after the bar was changed; without a bar, the lookup's error is
            // the only answer.
            bar.hideNavigationBarMoreMenu(true);
            MSCApi.sendEmptySuccess(ctx);
        }
    }

    @MsiApiMethod(name = "showShareMenu", request = ShowShareMenuParams.class, onUiThread = true)
    public void showShareMenu(ShowShareMenuParams params, MsiContext ctx) {
        CustomNavigationBar bar = NavigationBarApi.findNavigationBar(ctx);
        if (bar != null) {
            bar.showNavigationBarMoreMenu(true);
            MSCApi.sendEmptySuccess(ctx);
        }
    }
}
