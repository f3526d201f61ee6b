/*
 * Drives a recipe list through the callback. refresh fetches a store's whole page, which includes
 * the chosen tag's first PAGE_SIZE recipes; loadMore and selectTag then fetch that tag's recipes
 * from offset. Results arrive on the main thread, and offset, hasMore and pageShown are kept
 * between calls. Call reset before refresh when the store changes, and destroy when the list goes,
 * so that no answer reaches the callback afterwards.
 */
package com.meituan.retail.c.android.ui.cookbook.select;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.category.api.ApiManager;
import com.meituan.retail.c.android.cookbook.model.CookbookList;
import com.meituan.retail.c.android.cookbook.model.CookbookPage;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.utils.CollectionUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the recipe selection page of a store for the list: the whole page, then the chosen tag's
 * recipes page by page. One request runs at a time; a new page or tag cancels the one running.
 */
public class RecipePresenter {

    /**
     * Sent as the limit of each request; a batch of at least this many recipes means more may
     * follow.
     */
    public static final int PAGE_SIZE = 20;

    private final RecipeListCallback callback;
    private long poiId;
    private long tagId;
    private int offset;
    private boolean hasMore;
    /**
     * Whether a whole page has loaded since construction or reset; it decides whether the loading
     * view is shown and is passed to onRequestError.
     */
    private boolean pageShown;
    /**
     * The running request, null when idle; loadMore treats a non-null value as busy.
     */
    private Subscription request;

    public RecipePresenter(long poiId, long tagId, @NonNull RecipeListCallback callback) {
        this.poiId = poiId;
        this.tagId = tagId;
        this.callback = callback;
    }

    /** Loads the whole page again, for the tag chosen. */
    public void refresh() {
        cancel();
        // When a page is already shown, a refresh runs without the loading view.
        if (!pageShown) {
            callback.showLoading();
        }
        request = ApiManager.getInstance().getService(RecipeService.class)
                .getCookbookPage(poiId, tagId, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CookbookPage, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable CookbookPage page) {
                        request = null;
                        callback.hideLoading();
                        if (page == null || (page.classifiedCookbookList == null && page.recommendCookbookList == null)) {
                            callback.showEmpty();
                            return;
                        }
                        pageShown = true;
                        // For example, 20 classified recipes give offset 20 and hasMore true, 7
                        // give 7 and false, and no classified list gives 0 and false.
                        offset = page.classifiedCookbookList == null ? 0 : CollectionUtils.size(page.classifiedCookbookList.itemList);
                        hasMore = offset >= PAGE_SIZE;
                        callback.onRecipesLoaded(page, !hasMore);
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        request = null;
                        callback.hideLoading();
                        callback.onRequestError(response, pageShown);
                    }
                });
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** The next page of the chosen tag's recipes; nothing while a request runs. */
    public void loadMore() {
        // A running refresh or tag load also blocks this call; hasMore is not checked here.
        if (request == null) {
            loadPage(false);
        }
    }

    /** Shows the recipes of the tag from its first page. */
    public void selectTag(long tagId) {
        this.tagId = tagId;
        // The tag is set before the next request is made; offset 0 and isRefresh true let the
        // callback start the list over.
        cancel();
        offset = 0;
        loadPage(true);
    }

    /** For another store or tag: the next refresh loads the whole page as the first time. */
    public void reset(long poiId, long tagId) {
        cancel();
        this.poiId = poiId;
        this.tagId = tagId;
        offset = 0;
        hasMore = false;
        pageShown = false;
    }

    public void destroy() {
        cancel();
    }

    private void loadPage(final boolean isRefresh) {
        request = ApiManager.getInstance().getService(RecipeService.class)
                .getTagCookbooks(poiId, tagId, offset, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CookbookList, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable CookbookList list) {
                        request = null;
                        // A null answer counts as an empty page: offset stays the same and hasMore
                        // becomes false.
                        CookbookList page = list == null ? new CookbookList() : list;
                        int count = CollectionUtils.size(page.itemList);
                        // For example, offset 20 plus 20 recipes gives 40 with more to come;
                        // offset 20 plus 5 recipes gives 25 and no more.
                        offset += count;
                        hasMore = count >= PAGE_SIZE;
                        callback.onPageLoaded(page, !hasMore, isRefresh);
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        request = null;
                        // Offset and hasMore are left as they were, so the next loadMore asks for
                        // the same page again.
                        callback.onRequestError(response);
                    }
                });
    }

    private void cancel() {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
    }
}
