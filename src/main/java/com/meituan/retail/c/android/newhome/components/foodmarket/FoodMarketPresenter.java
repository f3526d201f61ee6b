/*
 * Fetches a food market scene for the current store and turns it into the page's flat row list:
 * the scene as header, then each tab followed by its goods, then an end marker. While it builds
 * the rows it records each tab and the row where that tab's section starts. getTabIndex and
 * selectTab use these two parallel lists to map between list positions and tabs. The first three
 * goods across all tabs, in order, go to the share info.
 */
package com.meituan.retail.c.android.newhome.components.foodmarket;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.newhome.components.foodmarket.binder.FoodMarketExtraItem;
import com.meituan.retail.c.android.newhome.model.foodmarket.FoodMarketData;
import com.meituan.retail.c.android.newhome.model.foodmarket.FoodMarketGoodsItem;
import com.meituan.retail.c.android.newhome.model.foodmarket.FoodMarketTabInfo;
import com.meituan.retail.c.android.poi.PoiManager;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads a food market scene of the app's store and lays it out as the page's list: the scene's
 * header, then for each tab its title row and its goods, then the end row. It keeps where each
 * tab's section starts, so that a tab picks its section and a list position its tab. The best
 * goods shared are the first three of the scene.
 */
public class FoodMarketPresenter implements FoodMarketContract.Presenter {
    private static final int BEST_GOODS = 3;

    interface Service {
        @GET("api/c/poi/{poiId}/foodmarket/{sceneId}")
        Observable<ApiResponse<FoodMarketData, ResponseError>> getScene(@Path("poiId") long poiId, @Path("sceneId") long sceneId,
                @Query("retry") boolean retry);
    }

    private final FoodMarketContract.PageView view;
    private final long sceneId;
    private final List<FoodMarketTabInfo> tabs = new ArrayList<>();
    private final List<Integer> tabStarts = new ArrayList<>();
    /**
     * Set by the first loadData, so every later call sends retry=true, whether or not the earlier
     * load succeeded.
     */
    private boolean loaded;

    public FoodMarketPresenter(FoodMarketContract.PageView view, long sceneId) {
        this.view = view;
        this.sceneId = sceneId;
    }

    @Override
    public void loadData() {
        // Read before the flag is set, so the first call sends false. The same value reaches the
        // view, which lets goods exposures be tagged as a retry.
        final boolean retry = loaded;
        loaded = true;
        view.showLoading();
        Networks.createService(Service.class).getScene(PoiManager.getInstance().getPoiId(), sceneId, retry)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<FoodMarketData, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable FoodMarketData data) {
                        show(data, retry);
                    }

                    @Override
                    public void onFailure(@NonNull NetworkResponse<ResponseError> response) {
                        view.handleResponse(response);
                    }
                });
    }

    private void show(@Nullable FoodMarketData data, boolean retry) {
        // Both lists are cleared before the empty check, so after an empty answer getTabIndex
        // returns 0 and selectTab does nothing. A failed request leaves them as they were.
        tabs.clear();
        tabStarts.clear();
        if (data == null || data.tabs == null || data.tabs.length == 0) {
            view.showEmpty();
            return;
        }
        List<Object> models = new ArrayList<>();
        List<FoodMarketGoodsItem> bestGoods = new ArrayList<>();
        models.add(data);
        for (FoodMarketTabInfo tab : data.tabs) {
            tabs.add(tab);
            // The start is the tab's own title row. Example: header at 0, tab A at 1 with goods at
            // 2 and 3, tab B at 4 with a good at 5, end row at 6; tabStarts is [1, 4].
            tabStarts.add(models.size());
            models.add(tab);
            if (tab.itemList != null) {
                for (FoodMarketGoodsItem item : tab.itemList) {
                    // Each goods item is stamped with its tab's name for later exposure reports; a
                    // tab without a name leaves it null.
                    item.categoryName = tab.tabName == null ? null : tab.tabName.text;
                    models.add(item);
                    if (bestGoods.size() < BEST_GOODS) {
                        bestGoods.add(item);
                    }
                }
            }
        }
        models.add(new FoodMarketExtraItem());
        view.showContent();
        view.onGoodsLoaded(models, retry, data.styleMap);
        view.showTabs(data.tabs);
        if (data.sceneTitle != null) {
            view.setBackgroundImage(data.sceneTitle.url);
        }
        view.showShareInfo(data.marketShare, bestGoods);
    }

    @Override
    public int getTabIndex(int position) {
        int index = 0;
        for (int i = 0; i < tabStarts.size(); i++) {
            // Starts ascend, so the last start not past the position wins. With [1, 4], position 5
            // gives 1 and position 2 gives 0, and the header at 0 also gives 0.
            if (tabStarts.get(i) <= position) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public void selectTab(FoodMarketTabInfo tabInfo) {
        // The tab is found by equals; a tab not in the latest load is ignored.
        int index = tabs.indexOf(tabInfo);
        if (index >= 0) {
            view.scrollToTab(tabStarts.get(index), true);
        }
    }
}
