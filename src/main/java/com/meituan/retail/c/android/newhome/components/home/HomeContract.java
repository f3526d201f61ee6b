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
        void a();

        /** The first screen's load failed. */
        void a(NetworkResponse networkResponse);

        /** A load (first or pulled) has ended, well or not. */
        void b(boolean refreshSuccess);

        /** The first screen's modules, each under its own data type. */
        void a(List<Object> firstScreenData);

        /** One module's data that came after the first screen. */
        void c(Object homeSectionData);

        void a(FoodMarketItem foodMarketItem);

        /** No food market for this store. */
        void al_();

        /** The store is known (from the cache, or newly located). */
        void a(PoiRequest poiRequest, boolean fromCache);

        /** No store could be had for the location. */
        void b(NetworkResponse<ResponseError> response);

        void a(HomeAddress homeAddress);

        /** The chosen store changed. */
        void a(PoiRequest poiRequest);

        /** Whether the page's loading time is measured. */
        boolean J_();

        /** The name the loading time is measured under. */
        String I_();

        /** A step of the measured load. */
        void a(String endTag);

        /** The measured load starts (true) or ends (false). */
        void c(boolean start);
    }

    interface Presenter {
        /** Loads the first screen's modules. */
        void a(boolean showLoading);

        /** Starts the page: its address and store, then its first load. */
        void b();

        /** Loads the modules that follow the first screen. */
        void c();
    }
}
