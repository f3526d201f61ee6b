/*
 * refresh cancels any load in flight, then asks IPopService for the current store's marketing pop
 * and hands the answer to the view on the main thread. stop only cancels and leaves the view as it
 * is.
 */
package com.meituan.retail.c.android.newhome.newmain.popup.marketingpop;

import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.newhome.newmain.api.IPopService;
import com.meituan.retail.c.android.poi.PoiManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/** Loads the current store's marketing bubble for the marketing icon; a failed load takes it away. */
public class MarketingPopDelegateImpl implements MarketingPopContract.MarketingPopDelegate {

    private final MarketingPopContract.MarketingPopView view;
    private Subscription subscription;

    public MarketingPopDelegateImpl(MarketingPopContract.MarketingPopView view) {
        this.view = view;
    }

    @Override
    public void refresh() {
        // Cancelling first keeps an older answer from reaching the view after a newer refresh.
        stop();
        // With no store there is nothing to ask for, so the icon is taken away at once.
        if (!PoiManager.getInstance().hasPoiId()) {
            view.setPopData(null);
            return;
        }
        // An unsuccessful response maps to null, so the view treats it like an error.
        subscription = Networks.createService(IPopService.class)
                .getMarketingPop(PoiManager.getInstance().getPoiId())
                .map(response -> response == null || !response.success ? null : response.data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::setPopData, error -> view.setPopData(null));
    }

    @Override
    public void stop() {
        // Clearing the field lets stop be called again with no effect.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
