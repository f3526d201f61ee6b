/*
 * Asks the like data source for the current store's tab list and hands the outcome to the tab
 * view. The request starts in requestTabList. Its callback sends a missing or empty tab list down
 * the same failure path as a network error. As a result, the view gets onTabListLoaded only with
 * at least one tab, and otherwise gets onTabListFailed.
 */
package com.meituan.retail.c.android.newhome.componentsb.like.tab;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkError;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.components.like.LikeDataSource;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTabList;
import com.meituan.retail.c.android.poi.PoiManager;

/** Loads the chosen store's "guess you like" tabs (tab 0: the tabs with the first tab's goods) for page B. */
public class HomeTabPresenter {
    private final HomeTabContract.TabView view;
    private final LikeDataSource dataSource;

    public HomeTabPresenter(HomeTabContract.TabView view, LikeDataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    public void requestTabList(String requestId) {
        // The store id is read when the request is made, so a store change takes effect on the
        // next call.
        dataSource.load(PoiManager.getInstance().getPoiId(), 0, 0, requestId, new NetworkCallback<HomeTabList, ApiError>() {
            @Override
            public void onSuccess(@Nullable HomeTabList data) {
                if (data == null || data.tabList == null || data.tabList.isEmpty()) {
                    // A code of -1 with no error body marks this local failure, and onFailure
                    // wraps it like a server one.
                    onFailure(new NetworkResponse<>(-1, "no tabs", null));
                } else {
                    view.onTabListLoaded(data);
                }
            }

            @Override
            public void onFailure(@NonNull NetworkResponse<ApiError> response) {
                view.onTabListFailed(new NetworkError<>(response.getCode(), response.getMessage(), response.getError()));
            }
        });
    }
}
