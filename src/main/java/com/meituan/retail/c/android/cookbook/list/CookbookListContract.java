package com.meituan.retail.c.android.cookbook.list;

import com.meituan.retail.c.android.cookbook.model.CookbookListResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkResponse;

/** The cookbook list page as its presenter drives it. */
public interface CookbookListContract {

    interface CookbookListCallback {
        /** The first page is being loaded. */
        void onLoadingStart();

        void onFirstPageLoaded(CookbookListResponse data);

        /** A later page (pull-up). */
        void onRefreshLoaded(CookbookListResponse data);

        /** The first page failed: the page shows its failed state. */
        void onLoadError();

        /** A later page failed. */
        void onLoadFailed(NetworkResponse<ResponseError> response);

        /** An answer that is no page (the backend refused): the page hands it on. */
        void onLoadSuccess(NetworkResponse<ResponseError> data);
    }
}
