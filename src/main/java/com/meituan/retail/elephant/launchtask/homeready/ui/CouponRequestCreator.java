package com.meituan.retail.elephant.launchtask.homeready.ui;

import android.app.Application;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.mrn.net.ICouponService;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.elephant.aurora.AsyncRetailTask;
import com.meituan.robust.ChangeQuickRedirect;

import rx.schedulers.Schedulers;

/**
 * Takes the coupons the backend hands out for the current store: once at start-up, recording the
 * store's sign-in booth, and again each time the store changes.
 */
public final class CouponRequestCreator extends AsyncRetailTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    /** Why coupons are asked for; the backend gets it as the request type. */
    public enum RequestReason {
        LAUNCH(1),
        POI_CHANGE(2);

        public final int type;

        RequestReason(int type) {
            this.type = type;
        }
    }

    /** Whether a booth-sign request is in flight, so that only one runs at a time. */
    public volatile boolean boothSignRunning;

    @Override
    public final String getTaskName() {
        return "retail_v_coupon";
    }

    @Override
    public final void init(@NonNull Application application) {
        PoiManager2.getInstance().addListener(new StoreChangeListener(this));
        long poiId = PoiManager2.getInstance().getPoiId2();
        recordBoothSign(poiId);
        requestCoupon(RequestReason.LAUNCH, poiId);
    }

    public final void requestCoupon(RequestReason reason, long poiId) {
        Logger2.logDebug("CouponRequestCreator", "request coupon, reason " + reason + ", poi " + poiId);
        Networks.getService(ICouponService.class).getReceiveCoupon(reason.type, 0L, poiId)
                .subscribeOn(Schedulers.io()).subscribe(new TakeCouponSubscriber());
    }

    public final void recordBoothSign(long poiId) {
        if (boothSignRunning) {
            return;
        }
        boothSignRunning = true;
        Networks.getService(ICouponService.class).recordBoothSign(poiId)
                .subscribeOn(Schedulers.io()).subscribe(new RecordBoothSignSubscriber(this, SystemClock.elapsedRealtime()));
    }

    /** Ends a booth-sign request, logging how long it took. */
    public static void onBoothSignRequestFinished(CouponRequestCreator creator, long requestTime) {
        creator.boothSignRunning = false;
        Logger2.logDebug("CouponRequestCreator", "recordBoothSign took " + (SystemClock.elapsedRealtime() - requestTime) + " ms");
    }
}
