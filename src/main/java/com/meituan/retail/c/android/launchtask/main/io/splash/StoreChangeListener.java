/*
 * Reacts to store changes. For a valid store, when an application context exists, it reports a
 * view event tagged with the store's source and the user id. Then, whenever the store's poi id
 * differs from the last one seen, it asks SplashManager to schedule a fresh fetch of splash data.
 * lastPoiId is the only state, and it belongs to each listener instance.
 */
package com.meituan.retail.c.android.launchtask.main.io.splash;

import androidx.annotation.NonNull;

import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.common.android.report.ChaoshiReporter;
import com.meituan.retail.common.android.report.ReportContext;
import com.meituan.retail.android.splash.SplashManager;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.StringUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public final class StoreChangeListener implements Poi.StoreChangeListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    // Poi id of the store for which splash data was last fetched.
    public long lastPoiId;

    @Override
    public final void onStoreChanged(@NonNull PoiEntity poiEntity) {
        Object[] objArr = new Object[]{poiEntity};
        ChangeQuickRedirect changeQuickRedirect = StoreChangeListener.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 8787105)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 8787105);
            return;
        }
        Object[] objArr2 = new Object[]{poiEntity};
        ChangeQuickRedirect changeQuickRedirect2 = StoreChangeListener.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect2, 6624866)) {
            PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect2, 6624866);
        } else if (poiEntity != null && poiEntity.isPoiValid() && AppInitManager.getAppContext() != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("poi_from", poiEntity.getFrom());
            params.put("userId", StringUtils.nullToEmpty(AppInitManager.requireAccountManager().getUserIdAsString()));
            // The page name is read from ReportContext at the moment of the change, so the event
            // is tied to whichever page is current then.
            ChaoshiReporter.reportViewEvent(ReportContext.getInstance().getPageName(), "c_ey7o4dd", "b_3gob8el5", params);
        }
        long poiId = poiEntity.getPoiId();
        // lastPoiId starts at 0, so the first store with a non-zero id triggers a fetch, and
        // repeat notices for the same store do not. For example, ids 5, 5, 7 cause two fetches.
        if (poiId != this.lastPoiId) {
            this.lastPoiId = poiId;
            LogUtils3.logInfo("retail_splash", "start fetch splash data");
            SplashManager.getInstance().scheduleFetchSplashData();
        }
    }
}
