/*
 * Each public method asks Networks for the home service, builds one request and wraps it in
 * onMain. The request is subscribed on the io scheduler and its answer is delivered on the main
 * thread. Callers therefore may touch views in their callbacks.
 */
package com.meituan.retail.c.android.newhome.componentsb.home;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.newhome.model.AssistantModel;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTileData;
import com.meituan.retail.c.android.newhome.model.apimodel.PoiHomeData;
import com.meituan.retail.c.android.newhome.network.api.IHomePageService;
import com.meituan.retail.common.android.utils.PrivacyUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Page B's requests to the home service; answers arrive on the main thread. */
public class HomeDataSource {

    /**
     * The service is fetched anew on every request method call rather than held in a field.
     */
    private static IHomePageService service() {
        return Networks.createService(IHomePageService.class);
    }

    /**
     * subscribeOn moves the subscription work off the caller's thread; observeOn moves every
     * emitted answer and error back to the main thread.
     */
    private static <T> Observable<ApiResponse<T, ApiError>> onMain(Observable<ApiResponse<T, ApiError>> request) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ApiResponse<PoiHomeData, ApiError>> loadHomeData(long poiId) {
        return onMain(service().getPoiHomeDataB(poiId, poiId, ""));
    }

    public Observable<ApiResponse<HomeTileData, ApiError>> loadTiles(long poiId) {
        return onMain(service().getNewTileList(poiId));
    }

    public Observable<ApiResponse<FoodMarketItem, ApiError>> loadFoodMarket(long poiId) {
        // The privacy status and the last-clear timestamp are read when loadFoodMarket is called,
        // not when the returned Observable is subscribed.
        return onMain(service().getHomeFoodMarket(poiId, PrivacyUtils.getPrivacyCloseStatus(),
                PrivacyUtils.getLastClearHistoryTimestamp()));
    }

    public Observable<ApiResponse<AssistantModel, ApiError>> loadStoreAssistant() {
        return onMain(service().getStoreAssistant());
    }

    public Observable<ApiResponse<Object, ApiError>> receiveSpecialAreaCoupon() {
        // The answer's body is typed Object; callers use only its success or failure.
        return onMain(service().receiveSpecialAreaCoupon());
    }
}
