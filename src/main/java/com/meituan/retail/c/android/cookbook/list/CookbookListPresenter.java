/*
 * Pages through the cookbook list for one callback. loadFirstPage resets offset and total and asks
 * for the first PAGE_SIZE items, and loadMore asks for the next page from the current offset. Each
 * answer moves offset on by the items it held and sets total, so hasMore tells the page whether to
 * ask again. The request field doubles as the in-flight flag. detach cancels that request and
 * drops the callback, so a late answer reaches no one.
 */
package com.meituan.retail.c.android.cookbook.list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.cookbook.model.CookbookListResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the cookbook list page by page for the page attached: the first page, then more while
 * fewer than the total are loaded. One page loads at a time.
 */
public class CookbookListPresenter {

    /**
     * Items asked for in each request; the server's page may hold fewer.
     */
    public static final int PAGE_SIZE = 20;

    private CookbookListContract.CookbookListCallback callback;
    /**
     * Items received so far in this list, which is also the offset the next request starts from.
     */
    private int offset;
    /**
     * The list size the server reported in its last non-empty answer; 0 until the first answer
     * comes.
     */
    private int total;
    /**
     * The running request, or null when none runs; loadMore starts a request only while this is
     * null.
     */
    private Subscription request;

    public void attach(CookbookListContract.CookbookListCallback callback) {
        this.callback = callback;
    }

    public void detach() {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
        callback = null;
    }

    /**
     * Both fields start at 0, so this is false before the first page and after an empty page,
     * which sets total to offset.
     */
    public boolean hasMore() {
        return offset < total;
    }

    /**
     * Cancels any running page request before resetting, so an older answer cannot add its items
     * on top of the new offset.
     */
    public void loadFirstPage(long poiId, long skuId, int source, String keyword, String aggs, long fid) {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
        offset = 0;
        total = 0;
        callback.onLoadingStart();
        load(true, poiId, skuId, source, keyword, aggs, fid);
    }

    public void loadMore(long poiId, long skuId, int source, String keyword, String aggs, long fid) {
        // Only a running request stops this call; whether more items remain is left to hasMore.
        if (request == null) {
            load(false, poiId, skuId, source, keyword, aggs, fid);
        }
    }

    private void load(final boolean first, long poiId, long skuId, int source, String keyword, String aggs, long fid) {
        request = ApiClient.getInstance().create(CookbookListService.class)
                .getCookbookList(poiId, skuId, source, keyword, aggs, fid, offset, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<CookbookListResponse, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable CookbookListResponse data) {
                        // Cleared first, so loadMore can run again even when no callback is
                        // attached.
                        request = null;
                        // A null body or a null item list is read as an empty page.
                        CookbookListResponse page = data == null ? new CookbookListResponse() : data;
                        if (page.itemList == null) {
                            page.itemList = new ArrayList<>();
                        }
                        offset += page.itemList.size();
                        // An empty page ends the list whatever total the server sent: offset 40
                        // and total 60 with no items sets total to 40, so hasMore turns false.
                        total = page.itemList.isEmpty() ? offset : page.total;
                        if (callback == null) {
                            return;
                        }
                        if (first) {
                            callback.onFirstPageLoaded(page);
                        } else {
                            callback.onRefreshLoaded(page);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull NetworkResponse<ResponseError> response) {
                        request = null;
                        if (callback == null) {
                            return;
                        }
                        // A later page reports every failure. For the first page, code -1 shows
                        // the failed state and any other code goes to onLoadSuccess.
                        if (!first) {
                            callback.onLoadFailed(response);
                        } else if (response.getCode() == -1) {
                            callback.onLoadError();
                        } else {
                            callback.onLoadSuccess(response);
                        }
                    }
                });
    }
}
