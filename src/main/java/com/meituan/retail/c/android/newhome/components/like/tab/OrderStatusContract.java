package com.meituan.retail.c.android.newhome.components.like.tab;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTabList;

/** The home's "guess you like" tabs, as the tab view shows what its presenter loads. */
public interface OrderStatusContract {

    interface View2 {
        /** The tabs came, with the first tab's first page. */
        void showTabs(HomeTabList data);

        /** The tabs could not be loaded. */
        void onTabsError(NetworkResponse<ResponseError> errorResponse);
    }
}
