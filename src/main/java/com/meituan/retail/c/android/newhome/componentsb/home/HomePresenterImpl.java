/*
 * The page's view callback receives every result, on the main thread, because the data source
 * delivers answers there. Every request goes into one composite that destroy clears. The started
 * flag pairs the store listener's registration in start with its removal in destroy. pageInfo is
 * one shared object: loadHomeData fills it, then calls updateTitleBar so the view reads it through
 * getPageInfo. The loads that need a store silently do nothing while PoiManager has no valid one.
 */
package com.meituan.retail.c.android.newhome.componentsb.home;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkError;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.model.AssistantModel;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.c.android.newhome.model.HomeAddress;
import com.meituan.retail.c.android.newhome.model.HomeModel;
import com.meituan.retail.c.android.newhome.model.KingKongModel;
import com.meituan.retail.c.android.newhome.model.TitleBarInfo;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTileData;
import com.meituan.retail.c.android.newhome.model.apimodel.PoiHomeData;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiRequest;
import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.c.android.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads page B of the home for the chosen store: the address and store when the page starts (and
 * the store whenever the app's store changes), the first screen's modules from the store's home
 * data (banners, brand, notice, king-kong), then the tiles and the food market, and the title
 * bar's tool box from the store's assistants.
 */
public class HomePresenterImpl implements HomeContract.HomePresenter, Poi.StoreChangeListener {
    private final HomeContract.HomeViewCallback view;
    private final HomeDataSource dataSource;
    private final CompositeSubscription requests = new CompositeSubscription();
    /**
     * The same instance lives as long as the presenter; it is changed in place, never replaced.
     */
    private final TitleBarInfo pageInfo = new TitleBarInfo();
    /**
     * True from the first start until destroy, so repeated start calls add the store listener only
     * once.
     */
    private boolean started;

    public HomePresenterImpl(HomeContract.HomeViewCallback view, HomeDataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
        // The bar keeps the normal style until the first home data answer sets it.
        pageInfo.setBarStyle(TitleBarInfo.STYLE_NORMAL);
    }

    @Override
    public void start() {
        Address address = PoiManager.getInstance().getCurrentAddress();
        // With no current address the view gets a failed state; otherwise it gets a success state
        // carrying that address.
        view.onAddressLoaded(address == null ? new HomeAddress(HomeAddress.STATE_END_FAILED)
                : new HomeAddress(HomeAddress.STATE_END_SUCCESS, true, null, address));
        if (PoiManager.getInstance().hasValidPoi()) {
            view.onPoiLoaded(PoiRequest.copyOf(PoiManager.getCurrent()));
        } else {
            // This error is built locally, not taken from a network response.
            view.onPoiLoadFailed(new NetworkError<ApiError>(-1, "no store for the location"));
        }
        if (!started) {
            started = true;
            PoiManager.getInstance().addListener(this);
        }
    }

    @Override
    public void onStoreChanged(@NonNull PoiEntity result) {
        // Each store change is forwarded as a copy; no reload starts here, so what to load again
        // is left to the view.
        view.onPoiChanged(PoiRequest.copyOf(result));
    }

    @Override
    public void loadHomeData(boolean isVisibleToUser) {
        // With no valid store nothing is requested and neither onPerfMonitor nor onLoadFinished is
        // sent.
        if (!PoiManager.getInstance().hasValidPoi()) {
            return;
        }
        // Only the success path below ends the measured load with onPerfMonitor(false).
        view.onPerfMonitor(true);
        requests.add(dataSource.loadHomeData(PoiManager.getInstance().getPoiId())
                .subscribe(new NetworkCallback<PoiHomeData, ApiError>() {
                    @Override
                    public void onSuccess(PoiHomeData data) {
                        List<Object> modules = firstScreen(data);
                        pageInfo.setMessageJumpUrl(data == null ? null : data.getImJumpUrl());
                        // The bar's style comes from PoiManager, not from the answer.
                        pageInfo.setBarStyle(PoiManager.getInstance().useWhiteStyle()
                                ? TitleBarInfo.STYLE_WHITE : TitleBarInfo.STYLE_NORMAL);
                        view.updateTitleBar();
                        // Null data or data lacking all four parts gives an empty list; the load
                        // still ends with onLoadFinished(true).
                        if (modules.isEmpty()) {
                            view.showEmptyView();
                        } else {
                            view.showHomeData(modules);
                            // data is non-null here, because null data always yields an empty
                            // module list.
                            view.onKingKongItems(data.getHomepageKingKongItemList());
                        }
                        view.onLoadFinished(true);
                        view.onPerfStep("first_screen");
                        view.onPerfMonitor(false);
                    }

                    @Override
                    public void onFailure(@NonNull NetworkResponse<ApiError> response) {
                        view.showErrorView(new NetworkError<>(response.getCode(), response.getMessage(), response.getError()));
                        view.onLoadFinished(false);
                    }
                }));
    }

    /** The first screen's modules of the store's home data, each under the type its view binds. */
    static List<Object> firstScreen(PoiHomeData data) {
        // Modules are added in the order banners, brand, notice, king-kong; for example, two
        // banners, no brand, three notices and five king-kong items give three modules.
        List<Object> modules = new ArrayList<>();
        if (data == null) {
            return modules;
        }
        if (!CollectionUtils.isEmpty(data.getBannerVOList())) {
            HomeModel banners = new HomeModel();
            banners.bannerVOList = data.getBannerVOList();
            modules.add(banners);
        }
        if (data.getBrandPromotion() != null) {
            modules.add(data.getBrandPromotion());
        }
        if (!CollectionUtils.isEmpty(data.getNoticeList())) {
            // Only the first notice becomes a module.
            modules.add(data.getNoticeList().get(0));
        }
        if (!CollectionUtils.isEmpty(data.getHomepageKingKongItemList())) {
            KingKongModel kingKong = new KingKongModel();
            kingKong.setHomepageKingKongItemList(data.getHomepageKingKongItemList());
            modules.add(kingKong);
        }
        return modules;
    }

    @Override
    public void loadModules() {
        if (!PoiManager.getInstance().hasValidPoi()) {
            return;
        }
        // Both requests below use this one store id, read once.
        long poiId = PoiManager.getInstance().getPoiId();
        requests.add(dataSource.loadTiles(poiId).subscribe(new NetworkCallback<HomeTileData, ApiError>() {
            @Override
            public void onSuccess(HomeTileData data) {
                // A null tile answer is dropped; no onFailure is overridden for this request.
                if (data != null) {
                    view.onModuleData(data);
                }
            }
        }));
        requests.add(dataSource.loadFoodMarket(poiId).subscribe(new NetworkCallback<FoodMarketItem, ApiError>() {
            @Override
            public void onSuccess(FoodMarketItem item) {
                // The food market is hidden when the answer is null or has no sku items.
                if (item == null || item.getSkuItems().isEmpty()) {
                    view.hideFoodMarket();
                } else {
                    view.showFoodMarket(item);
                }
            }

            @Override
            public void onFailure(@NonNull NetworkResponse<ApiError> response) {
                view.hideFoodMarket();
            }
        }));
    }

    /**
     * The tree names neither the special area's code nor the icon rain's spot for page B, so no
     * activity is asked for: the special area stays hidden.
     */
    @Override
    public void loadActivities() {
        view.hideSpecialArea(null);
    }

    @Override
    public void loadToolBox() {
        requests.add(dataSource.loadStoreAssistant().subscribe(new NetworkCallback<AssistantModel, ApiError>() {
            @Override
            public void onSuccess(AssistantModel data) {
                // display follows only whether data is present, not whether it lists any
                // assistants.
                view.onToolBoxChanged(data != null, data);
            }

            @Override
            public void onFailure(@NonNull NetworkResponse<ApiError> response) {
                view.onToolBoxChanged(false, null);
            }
        }));
    }

    /** Receives the special area's coupon, then asks for the activities again. */
    @Override
    public void receiveCoupon() {
        requests.add(dataSource.receiveSpecialAreaCoupon().subscribe(new NetworkCallback<Object, ApiError>() {
            @Override
            public void onSuccess(Object data) {
                // After the coupon is received, the activities are asked for again, which here
                // hides the special area.
                loadActivities();
            }
        }));
    }

    @Override
    public TitleBarInfo getPageInfo() {
        return pageInfo;
    }

    @Override
    public void destroy() {
        // Pending requests are unsubscribed, so their callbacks no longer reach the view; because
        // started is reset, a later start registers the store listener again.
        requests.clear();
        if (started) {
            started = false;
            PoiManager.getInstance().removeListener(this);
        }
    }
}
