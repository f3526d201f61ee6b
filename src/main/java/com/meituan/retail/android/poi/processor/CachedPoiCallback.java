/*
 * Supplies store (POI) data from the local cache when a POI request reports an error, and passes
 * every outcome on to the filter held by the query config. onError reads PoiCache and tags a
 * usable entry with the query's sort type and action 3. It then reports that entry through the
 * filter's onSuccess, while a missing or empty entry becomes an onError on the filter. onSuccess
 * hands the entity straight to the same filter. Each unpatched onError call opens the
 * "command_store_cache" timing and closes it with code 2 on a hit or -5100 on a miss.
 */
package com.meituan.retail.android.poi.processor;

import androidx.annotation.NonNull;

import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.android.monitor.EasyMonitor;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.core.android.poi.base.PoiResult;
import com.meituan.retail.c.android.poi.model.PoiConfig;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 从缓存中读取门店数据并回调给请求方
 */
public final class CachedPoiCallback implements Poi.StrictCallback {

    /**
     * Checked at the start of each method in this class: when PatchProxy.isSupport reports a
     * handler for that method's id, the call goes to accessDispatch and the normal body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public Logger2 logger;
    /**
     * Query config whose sort type is copied onto cache hits and whose filter, which may be null,
     * receives the result.
     */
    public PoiConfig poiQuery;

    public CachedPoiCallback(@NonNull PoiConfig poiQuery) {
        if (PatchProxy.isSupport(new Object[]{poiQuery}, this, changeQuickRedirect, 11063917)) {
            PatchProxy.accessDispatch(new Object[]{poiQuery}, this, changeQuickRedirect, 11063917);
            return;
        }
        logger = Logger2.LoggerFactory.getLogger(CachedPoiCallback.class);
        this.poiQuery = poiQuery;
    }

    @Override
    public final void onError(@NonNull PoiResult poiResult) {
        if (PatchProxy.isSupport(new Object[]{poiResult}, this, changeQuickRedirect, 806149)) {
            PatchProxy.accessDispatch(new Object[]{poiResult}, this, changeQuickRedirect, 806149);
            return;
        }
        // Opened with Poi.TIMEOUT_MILLIS and closed by exactly one of the two finishTiming calls
        // below.
        EasyMonitor.startTiming("command_store_cache", Poi.TIMEOUT_MILLIS);
        PoiEntity storedPoi = PoiCache.getStoredPoi();
        // An entry counts as a hit only if it exists and hasPoiInfoList is true; a stored entity
        // without a POI list is handled the same as no entity.
        if (storedPoi != null && storedPoi.hasPoiInfoList()) {
            // The entity returned by the cache is tagged with this query's sort type and action 3
            // before it is delivered.
            storedPoi.setRequestStrategy(poiQuery.getSortType());
            storedPoi.setAction(3);
            logger.info("hit cache and store is valid and poiId=" + storedPoi.getPoiId());
            if (this.poiQuery.getPoiFilter() != null) {
                this.poiQuery.getPoiFilter().onSuccess(storedPoi);
            }
            EasyMonitor.finishTiming("command_store_cache", 2, "");
        } else {
            logger.info("hit cache but store is invalid");
            if (this.poiQuery.getPoiFilter() != null) {
                // A miss is reported as a failure wrapping an empty ApiError, so the filter always
                // gets onSuccess or onError when one is set.
                PoiResult result = new PoiResult(
                        new ApiError<ResponseError>());
                this.poiQuery.getPoiFilter().onError(result);
            }
            EasyMonitor.finishTiming("command_store_cache", -5100, "");
        }
    }

    @Override
    public final void onSuccess(@NonNull Object o) {
        // The cast runs before the patch check, so an argument that is not a PoiEntity throws
        // ClassCastException even when a patch is registered.
        PoiEntity poiEntity = (PoiEntity) o;
        if (PatchProxy.isSupport(new Object[]{poiEntity}, this, changeQuickRedirect, 8305648)) {
            PatchProxy.accessDispatch(new Object[]{poiEntity}, this, changeQuickRedirect, 8305648);
            return;
        }
        if (poiQuery.getPoiFilter() != null) {
            poiQuery.getPoiFilter().onSuccess(poiEntity);
        }
    }
}
