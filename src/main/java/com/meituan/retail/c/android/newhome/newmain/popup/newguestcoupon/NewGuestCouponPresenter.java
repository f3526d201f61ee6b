/*
 * Refreshes the new guest coupon pop from the store id in PoiManager. With no store chosen, the
 * pop is cleared at once; otherwise the repository's answer, or null on any error, reaches the
 * pop's setData on the main thread.
 */
package com.meituan.retail.c.android.newhome.newmain.popup.newguestcoupon;

import com.meituan.retail.c.android.poi.PoiManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/** Loads the current store's coupon tip into the new guest coupon pop; a failed load hides it. */
public class NewGuestCouponPresenter {

    private final NewGuestCouponPop view;
    private final NewGuestCouponRepository repository;
    private Subscription subscription;

    public NewGuestCouponPresenter(NewGuestCouponPop view, NewGuestCouponRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    public void refresh() {
        // Dropping the running load first keeps a slower, older answer from overwriting the one
        // this call asks for.
        cancel();
        if (!PoiManager.getInstance().hasPoiId()) {
            view.setData(null);
            return;
        }
        subscription = repository.load(PoiManager.getInstance().getPoiId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::setData, error -> view.setData(null));
    }

    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
