package com.meituan.retail.c.android.newhome.componentsb.home;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.iconrain.IconRain;
import com.meituan.retail.c.android.network.NetworkError;
import com.meituan.retail.c.android.newhome.model.AssistantModel;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.c.android.newhome.model.HomeAddress;
import com.meituan.retail.c.android.newhome.model.TitleBarInfo;
import com.meituan.retail.c.android.newhome.model.apimodel.HomepageKingKongItem;
import com.meituan.retail.c.android.newhome.model.specialarea.SpecialAreaInfo;
import com.meituan.retail.c.android.poi.model.PoiRequest;

import java.util.List;
import java.util.Map;

/** Page B of the home: the page and the presenter that loads its store, address and modules. */
public interface HomeContract {

    interface HomeViewCallback {
        void showEmptyView();

        void showErrorView(@NonNull NetworkError error);

        /** A load (first or pulled) has ended, well or not. */
        void onLoadFinished(boolean isSuccess);

        /** The first screen's modules, each under its own data type. */
        void showHomeData(List<Object> data);

        void onAbTestValue(String abTestValue);

        /** The king-kong entries of the store's home. */
        void onKingKongItems(List<HomepageKingKongItem> items);

        /** The page's title bar settings (getPageInfo) have changed. */
        void updateTitleBar();

        void onPerfStep(String event);

        /** The measured load starts (true) or ends (false). */
        void onPerfMonitor(boolean isStart);

        /** One module's data that came after the first screen. */
        void onModuleData(Object data);

        void showFoodMarket(@NonNull FoodMarketItem data);

        void hideFoodMarket();

        void showSpecialArea(@NonNull SpecialAreaInfo data);

        void hideSpecialArea(@Nullable SpecialAreaInfo data);

        void showIconRain(@NonNull IconRain data, @NonNull Map<String, Bitmap> resLoader);

        /** The store is known when the page starts. */
        void onPoiLoaded(@NonNull PoiRequest poiModel);

        /** No store could be had when the page starts. */
        void onPoiLoadFailed(@NonNull NetworkError<ApiError> error);

        void onAddressLoaded(@NonNull HomeAddress address);

        /** The app's store changed. */
        void onPoiChanged(@NonNull PoiRequest poiModel);

        /** The store's assistants for the title bar's tool box. */
        void onToolBoxChanged(boolean display, AssistantModel data);

        void setBrandWhite(boolean isWhite);
    }

    interface HomePresenter {
        /** The page's address and store, then the app's store changes. */
        void start();

        /** The first screen's modules of the store's home. */
        void loadHomeData(boolean isVisibleToUser);

        /** The modules that follow the first screen (tiles, food market). */
        void loadModules();

        /** The home's activities. */
        void loadActivities();

        /** The title bar's tool box: the store's assistants. */
        void loadToolBox();

        /** The special area's coupon is received. */
        void receiveCoupon();

        /** The title bar's settings from the store's home. */
        TitleBarInfo getPageInfo();

        void destroy();
    }
}
