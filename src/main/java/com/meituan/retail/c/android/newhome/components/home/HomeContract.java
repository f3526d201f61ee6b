package com.meituan.retail.c.android.newhome.components.home;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.c.android.newhome.model.HomeAddress;
import com.meituan.retail.c.android.poi.model.PoiRequest;

import java.util.List;

/** Page A of the home: the page and the presenter that loads its modules. */
public interface HomeContract {

    interface View {
        /** The load could not start: there is no network. */
        void showNoNetwork();

        /** The first screen's load failed. */
        void showLoadError(NetworkResponse networkResponse);

        /** A load (first or pulled) has ended, well or not. */
        void onLoadFinished(boolean refreshSuccess);

        /** The first screen's modules, each under its own data type. */
        void showFirstScreen(List<Object> firstScreenData);

        /** One module's data that came after the first screen. */
        void onModuleData(Object homeSectionData);

        void showFoodMarket(FoodMarketItem foodMarketItem);

        /** No food market for this store. */
        void hideFoodMarket();

        /** The store is known (from the cache, or newly located). */
        void onPoiLoaded(PoiRequest poiRequest, boolean fromCache);

        /** No store could be had for the location. */
        void onPoiLoadFailed(NetworkResponse<ResponseError> response);

        void onAddressLoaded(HomeAddress homeAddress);

        /** The chosen store changed. */
        void onPoiChanged(PoiRequest poiRequest);

        /** Whether the page's loading time is measured. */
        boolean isLoadTimeMeasured();

        /** The name the loading time is measured under. */
        String getPerfPageName();

        /** A step of the measured load. */
        void onPerfStep(String endTag);

        /** The measured load starts (true) or ends (false). */
        void onPerfMonitor(boolean start);
    }

    interface Presenter {
        /** Loads the first screen's modules. */
        void loadHomeData(boolean showLoading);

        /** Starts the page: its address and store, then its first load. */
        void start();

        /** Loads the modules that follow the first screen. */
        void loadModules();
    }
}
