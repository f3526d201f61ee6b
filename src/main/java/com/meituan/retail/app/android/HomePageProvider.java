/*
 * Supplies the home-page hooks of IHomePageProvider: init registers a router interceptor, and
 * preloadPoiData starts an early home-data load only while ExternalJumpIntercept's shared
 * appOpened flag is still false. Each method first asks PatchProxy whether a replacement is
 * present. If one is, the call goes to PatchProxy.accessDispatch and the method's own body is
 * skipped.
 */
package com.meituan.retail.app.android;

import android.support.annotation.Keep;

import com.meituan.retail.android.router.ActionRegistry;
import com.meituan.retail.c.android.router.ExternalJumpIntercept;
import com.meituan.retail.c.android.router.interceptor.CheckMainActivityInterceptor;
import com.meituan.retail.c.android.spi.homepage.IHomePageProvider;
import com.meituan.retail.c.android.ui.home.HomeDataManager;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@Keep
public class HomePageProvider implements IHomePageProvider {
    /**
     * Static hook passed to every PatchProxy check in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public HomePageProvider() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "857df9c639dfcb91b223adc03b136b9d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "857df9c639dfcb91b223adc03b136b9d", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a834b1c8bec05a94426d7f99bc3ace9e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a834b1c8bec05a94426d7f99bc3ace9e", new Class[0], Void.TYPE);
        } else {
            ActionRegistry.addInterceptor(new CheckMainActivityInterceptor());
        }
    }

    @Override
    public void preloadPoiData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a74d42a37f29cf4e56d5d4ab0811b64b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a74d42a37f29cf4e56d5d4ab0811b64b", new Class[0], Void.TYPE);
        } else if (ExternalJumpIntercept.getInstance().isAppOpened()) {
            LogUtils.log("retail_splash", "homePreloading# MainActivity is Running. do not preload.");
        } else {
            HomeDataManager.getInstance().loadHomeData(0, "FROM_INIT_APP", new HomeDataManager.PreloadCallback(), false);
        }
    }
}
