package com.meituan.retail.c.android.newhome.componentsb.like.tab;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.NetworkError;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTabList;

/** Page B's "guess you like" tabs: the view that shows the store's tabs. */
public interface HomeTabContract {

    interface TabView {
        void onTabListLoaded(HomeTabList homeTabList);

        void onTabListFailed(NetworkError<ApiError> error);
    }
}
