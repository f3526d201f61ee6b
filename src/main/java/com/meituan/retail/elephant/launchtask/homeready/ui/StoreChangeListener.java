/*
 * Listens for store (POI) changes and asks the owning CouponRequestCreator to request coupons for
 * the new store's POI id, tagged with the POI_CHANGE reason.
 */
package com.meituan.retail.elephant.launchtask.homeready.ui;

import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 监听Poi变化
 */
public final class StoreChangeListener implements Poi.StoreChangeListener {

    public final CouponRequestCreator creator;

    public StoreChangeListener(CouponRequestCreator creator) {
        this.creator = creator;
    }

    @Override
    public final void onStoreChanged(PoiEntity poiEntity) {
        Object[] args = {poiEntity};
        ChangeQuickRedirect changeQuickRedirect = CouponRequestCreator.changeQuickRedirect;
        // The check uses CouponRequestCreator's redirect handle with the creator as target, so a
        // redirect registered there replaces the coupon request entirely.
        if (PatchProxy.isSupport(args, creator, changeQuickRedirect, 15322348)) {
            PatchProxy.accessDispatch(args, creator, changeQuickRedirect, 15322348);
        } else {
            long poiId = poiEntity.getPoiId();
            creator.requestCoupon(CouponRequestCreator.RequestReason.POI_CHANGE, poiId);
        }
    }
}
