/*
 * Requests tab id 0 at offset 0 through LikeDataSource for the store PoiManager holds at call
 * time. It turns the answer into View2 calls: showTabs when the data is usable, onTabsError
 * otherwise.
 */
package com.meituan.retail.c.android.newhome.components.like.tab;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.components.like.LikeDataSource;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTabList;
import com.meituan.retail.c.android.poi.PoiManager;

/**
 * Loads the current store's "guess you like" tabs with the first tab's first page, and hands them
 * (or the failure) to the tab view.
 */
public class HomeTabPresenter {
    private final OrderStatusContract.View2 view;
    private final LikeDataSource dataSource;

    public HomeTabPresenter(OrderStatusContract.View2 view, LikeDataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    public void loadTabs(String requestId) {
        dataSource.load(PoiManager.getInstance().getPoiId(), 0, 0, requestId, new NetworkCallback<HomeTabList, ApiError>() {
            @Override
            public void onSuccess(@Nullable HomeTabList data) {
                // A success with no body or no tab list goes through onFailure with code -1, so
                // the view sees a single error path.
                if (data == null || data.tabList == null) {
                    onFailure(new NetworkResponse<>(-1, "no tabs", null));
                } else {
                    view.showTabs(data);
                }
            }

            @Override
            public void onFailure(@NonNull NetworkResponse<ApiError> response) {
                // The ApiError response is rebuilt as a ResponseError response that keeps its
                // code, message and error.
                view.onTabsError(new NetworkResponse<ResponseError>(response.getCode(), response.getMessage(), response.getError()));
            }
        });
    }
}
