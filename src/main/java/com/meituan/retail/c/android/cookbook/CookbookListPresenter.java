package com.meituan.retail.c.android.cookbook;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.cookbook.list.CookbookListService;
import com.meituan.retail.c.android.cookbook.model.CookbookListResponse;
import com.meituan.retail.c.android.model.api.ApiError;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads a store's cookbooks that use a sku for the list page, page by page: the first page, then
 * more while fewer than the total are loaded. One page loads at a time.
 */
public class CookbookListPresenter {

    public static final int PAGE_SIZE = 20;

    private CookbookListContract.CookbookListView view;
    private int offset;
    private int total;
    private Subscription request;

    public void setView(CookbookListContract.CookbookListView view) {
        this.view = view;
    }

    public void release() {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
        view = null;
    }

    public boolean hasNextPage() {
        return offset < total;
    }

    public void loadFirstPage(long poiId, long skuId) {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
        offset = 0;
        total = 0;
        load(true, poiId, skuId);
    }

    public void loadNextPage(long poiId, long skuId) {
        if (request == null) {
            load(false, poiId, skuId);
        }
    }

    private void load(final boolean first, long poiId, long skuId) {
        request = ApiClient.getInstance().create(CookbookListService.class)
                .getCookbookList(poiId, skuId, 0, null, null, -1, offset, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<CookbookListResponse, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable CookbookListResponse data) {
                        request = null;
                        CookbookListResponse page = data == null ? new CookbookListResponse() : data;
                        if (page.itemList == null) {
                            page.itemList = new ArrayList<>();
                        }
                        offset += page.itemList.size();
                        total = page.itemList.isEmpty() ? offset : page.total;
                        if (view == null) {
                            return;
                        }
                        if (first) {
                            view.onFirstPageData(page);
                        } else {
                            view.onMoreData(page);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull NetworkResponse<ResponseError> response) {
                        request = null;
                        if (view == null) {
                            return;
                        }
                        ApiResponse<ApiError> error = new ApiResponse<>();
                        error.status = response.getCode();
                        error.message = response.getMessage();
                        error.error = new ApiError();
                        error.error.code = response.getCode();
                        error.error.message = response.getMessage();
                        if (first) {
                            view.onFirstPageLoaded(error);
                        } else {
                            view.onLoadError(error);
                        }
                    }
                });
    }
}
