package com.meituan.retail.c.android.cookbook;

import com.meituan.retail.c.android.cookbook.model.CookbookListResponse;
import com.meituan.retail.c.android.model.api.ApiError;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.widget.recycleview.OnItemClickListener;

/** The cookbook list page as its presenter drives it; a tapped row comes back by its position. */
public interface CookbookListContract {

    interface CookbookListView extends OnItemClickListener {
        /** The first page failed. */
        void onFirstPageLoaded(ApiResponse<ApiError> error);

        void onFirstPageData(CookbookListResponse data);

        /** A later page (pull-up). */
        void onMoreData(CookbookListResponse data);

        /** A later page failed. */
        void onLoadError(ApiResponse<ApiError> error);
    }
}
