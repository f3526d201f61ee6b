package com.meituan.retail.c.android.newhome.newmain.popup.newguestcoupon;

import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.newhome.newmain.api.IPopService;
import com.meituan.retail.c.android.newhome.newmain.model.user.NewGuestPopupData;

import rx.Observable;

/** The new guest's coupon tip at a store; null when the store has none for the user. */
public class NewGuestCouponRepository {

    public Observable<NewGuestPopupData> load(long poiId) {
        return Networks.createService(IPopService.class).getNewGuestPopup(poiId)
                .map(response -> response == null || !response.success ? null : response.data);
    }
}
