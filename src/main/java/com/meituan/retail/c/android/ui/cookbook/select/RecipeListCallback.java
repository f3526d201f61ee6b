package com.meituan.retail.c.android.ui.cookbook.select;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.cookbook.model.CookbookList;
import com.meituan.retail.c.android.cookbook.model.CookbookPage;
import com.meituan.retail.c.android.network.ApiResponse;

/** What RecipePresenter tells the recipe list. */
public interface RecipeListCallback {

    void showLoading();

    void showEmpty();

    void hideLoading();

    /** The whole page; isLastPage: its recipes are all there are. */
    void onRecipesLoaded(@NonNull CookbookPage cookbookPage, boolean isLastPage);

    /** A page of a tag's recipes: the first (isRefresh, after a tag is chosen) or the next. */
    void onPageLoaded(@NonNull CookbookList cookbookList, boolean isLastPage, boolean isRefresh);

    /** The page failed; isRefresh: a list is already shown. */
    void onRequestError(@NonNull ApiResponse response, boolean isRefresh);

    /** A page of recipes failed. */
    void onRequestError(@NonNull ApiResponse response);
}
