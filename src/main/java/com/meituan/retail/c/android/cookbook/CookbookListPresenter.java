package com.meituan.retail.c.android.cookbook;

import com.meituan.retail.c.android.cookbook.model.CookbookListResponse;
import com.meituan.retail.c.android.model.api.ApiError;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.network.NetworkResponse;

/**
 * Loads a store's cookbooks that use a sku for the list page, page by page, through the newer
 * list's presenter: the first page, then more while fewer than the total are loaded. One page
 * loads at a time.
 */
public class CookbookListPresenter {

    private final com.meituan.retail.c.android.cookbook.list.CookbookListPresenter pages =
            new com.meituan.retail.c.android.cookbook.list.CookbookListPresenter();

    public void setView(final CookbookListContract.CookbookListView view) {
        pages.attach(new com.meituan.retail.c.android.cookbook.list.CookbookListContract.CookbookListCallback() {
            @Override
            public void onLoadingStart() {
            }

            @Override
            public void onFirstPageLoaded(CookbookListResponse data) {
                view.onFirstPageData(data);
            }

            @Override
            public void onRefreshLoaded(CookbookListResponse data) {
                view.onMoreData(data);
            }

            @Override
            public void onLoadError() {
                view.onFirstPageLoaded(error(-1, null));
            }

            @Override
            public void onLoadFailed(NetworkResponse<ResponseError> response) {
                view.onLoadError(error(response.getCode(), response.getMessage()));
            }

            @Override
            public void onLoadSuccess(NetworkResponse<ResponseError> response) {
                view.onFirstPageLoaded(error(response.getCode(), response.getMessage()));
            }
        });
    }

    public void release() {
        pages.detach();
    }

    public boolean hasNextPage() {
        return pages.hasMore();
    }

    public void loadFirstPage(long poiId, long skuId) {
        pages.loadFirstPage(poiId, skuId, 0, null, null, -1);
    }

    public void loadNextPage(long poiId, long skuId) {
        pages.loadMore(poiId, skuId, 0, null, null, -1);
    }

    /** A failed page as the list page reads it: the answer's code and message. */
    private static ApiResponse<ApiError> error(int code, String message) {
        ApiResponse<ApiError> error = new ApiResponse<>();
        error.status = code;
        error.message = message;
        error.error = new ApiError();
        error.error.code = code;
        error.error.message = message;
        return error;
    }
}
