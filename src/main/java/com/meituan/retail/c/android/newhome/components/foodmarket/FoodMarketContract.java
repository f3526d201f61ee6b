package com.meituan.retail.c.android.newhome.components.foodmarket;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.model.foodmarket.FoodMarketGoodsItem;
import com.meituan.retail.c.android.newhome.model.foodmarket.FoodMarketTabInfo;
import com.meituan.retail.c.android.newhome.model.foodmarket.MarketShare;

import java.util.List;
import java.util.Map;

/** The food market page (a scene's goods in tabbed sections) and its loader. */
public interface FoodMarketContract {

    interface PageView {
        void showLoading();

        void showContent();

        void showEmpty();

        void handleResponse(NetworkResponse<ResponseError> response);

        /** The list's rows: the scene's header, then each tab's title and goods, then the end row. */
        void onGoodsLoaded(List models, boolean isRetry, Map<String, Style> styles);

        void showTabs(FoodMarketTabInfo[] tabInfos);

        /** Scrolls the list to a row, below the tab bar when alignTabLayout. */
        void scrollToTab(int position, boolean alignTabLayout);

        void setBackgroundImage(String styleKey);

        void showShareInfo(MarketShare shareInfo, List<FoodMarketGoodsItem> bestGoods);
    }

    interface Presenter {
        void loadData();

        /** The tab whose section holds the list row at position. */
        int getTabIndex(int position);

        /** Scrolls the list to the tab's section. */
        void selectTab(FoodMarketTabInfo tabInfo);
    }
}
