/*
 * Drives page A only through HomeContract.View callbacks. start() reports the current address and
 * store from PoiManager without making a request. loadHomeData fetches the store's home data and
 * turns it into first-screen modules through HomeDataHelper, while loadModules fetches the food
 * market on its own. Both requests run on the io scheduler. Every path through loadHomeData ends
 * in onLoadFinished, and it passes true only after the first screen was handed over. Load-time
 * measurement wraps a request only when the caller asked for loading and the view measures.
 */
package com.meituan.retail.c.android.newhome.components.home;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.newhome.components.titlebar.TitleBarHelper;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.c.android.newhome.model.HomeAddress;
import com.meituan.retail.c.android.newhome.model.apimodel.PoiHomeData;
import com.meituan.retail.c.android.newhome.network.api.IHomePageService;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.PoiRequest;
import com.meituan.retail.c.android.utils.NetworkUtils;
import com.meituan.retail.common.android.utils.PrivacyUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads page A of the home for the chosen store: the first screen's modules from the store's home
 * data, then the food market that follows. Answers arrive on the main thread.
 */
public class HomePresenterImpl implements HomeContract.Presenter {
    private final HomeContract.View view;
    private final HomeDataHelper dataHelper;
    private final TitleBarHelper titleBarHelper;

    public HomePresenterImpl(HomeContract.View view, HomeDataHelper dataHelper, TitleBarHelper titleBarHelper) {
        this.view = view;
        this.dataHelper = dataHelper;
        this.titleBarHelper = titleBarHelper;
    }

    @Override
    public void start() {
        // With no current address the view gets a HomeAddress in the failed end state; otherwise
        // it gets one in the success state that carries the address.
        Address address = PoiManager.getInstance().getCurrentAddress();
        view.onAddressLoaded(address == null ? new HomeAddress(HomeAddress.STATE_END_FAILED)
                : new HomeAddress(HomeAddress.STATE_END_SUCCESS, true, null, address));
        // Only a valid store is passed on, marked as coming from the cache; otherwise the view
        // gets a made-up failure with code -1 and no error body.
        if (PoiManager.getInstance().isPoiValid()) {
            view.onPoiLoaded(PoiRequest.copyOf(PoiManager.getCurrent()), true);
        } else {
            view.onPoiLoadFailed(new NetworkResponse<ResponseError>(-1, "no store for the location", null));
        }
    }

    @Override
    public void loadHomeData(boolean showLoading) {
        // With no connection no request starts, but onLoadFinished(false) still runs, so any
        // loading or refreshing state in the view can end.
        if (!NetworkUtils.isConnected()) {
            view.showNoNetwork();
            view.onLoadFinished(false);
            return;
        }
        // Both conditions are needed: a silent reload (showLoading false) is never timed. The
        // callback captures this flag, so the start and end of measurement stay paired for this
        // one request.
        boolean measured = showLoading && view.isLoadTimeMeasured();
        if (measured) {
            view.onPerfMonitor(true);
        }
        // The store id is read once here and fills both id arguments, so a later store change
        // doesn't alter this request.
        long poiId = PoiManager.getInstance().getPoiId();
        Networks.createService(IHomePageService.class)
                .getPoiHomeDataB(poiId, poiId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<PoiHomeData, ApiError>() {
                    @Override
                    public void onSuccess(PoiHomeData data) {
                        titleBarHelper.setHomeData(data);
                        // The modules are handed over before onLoadFinished(true), so they are
                        // already bound when the view hears that the load ended.
                        view.showFirstScreen(dataHelper.firstScreen(data));
                        view.onLoadFinished(true);
                        // On success the first_screen step is recorded before measurement closes;
                        // the failure path closes it without that step.
                        if (measured) {
                            view.onPerfStep("first_screen");
                            view.onPerfMonitor(false);
                        }
                    }

                    @Override
                    public void onFailure(NetworkResponse<ApiError> response) {
                        view.showLoadError(response);
                        view.onLoadFinished(false);
                        if (measured) {
                            view.onPerfMonitor(false);
                        }
                    }
                });
    }

    @Override
    public void loadModules() {
        // Independent of loadHomeData: it checks no network and measures no time, and it reads the
        // store id when called.
        Networks.createService(IHomePageService.class)
                .getHomeFoodMarket(PoiManager.getInstance().getPoiId(), PrivacyUtils.getPrivacyCloseStatus(),
                        PrivacyUtils.getLastClearHistoryTimestamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<FoodMarketItem, ApiError>() {
                    @Override
                    public void onSuccess(FoodMarketItem item) {
                        view.showFoodMarket(item);
                    }

                    @Override
                    public void onFailure(NetworkResponse<ApiError> response) {
                        // Any failure hides the food market module instead of showing an error,
                        // and the first screen is left as it was.
                        view.hideFoodMarket();
                    }
                });
    }
}
