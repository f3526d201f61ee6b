/*
 * Fetches the news groups for the store id held by PoiManager and passes the outcome to the view
 * as a list, the empty state or an error. Each loadNews call makes its own request, and the view
 * is called back on the main thread.
 */
package com.meituan.retail.c.android.mine.components.news;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.api.ApiServiceFactory;
import com.meituan.retail.c.android.api.ReplyService;
import com.meituan.retail.c.android.mine.model.news.NewsData;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.utils.CollectionUtils;

import rx.android.schedulers.AndroidSchedulers;

/** Loads the groups of the user's news for the current store and hands them to the news page. */
public class MineNewsPresenter {
    private final MineNewsContract.MineNewsView view;

    public MineNewsPresenter(MineNewsContract.MineNewsView view) {
        this.view = view;
    }

    /** No groups show the empty state; a failed load shows the error with its code and message. */
    public void loadNews() {
        // The store id is read when loadNews runs, so a later store change needs another call.
        // Results are observed on the main thread because the callbacks update the page.
        ApiServiceFactory.getInstance().create(ReplyService.class)
                .getNewsGroups(PoiManager.getInstance().getPoiId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<NewsData, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable NewsData newsData) {
                        // A null reply and an empty group list both count as no news.
                        if (newsData == null || CollectionUtils.isEmpty(newsData.mNewsItems)) {
                            view.showEmptyState();
                        } else {
                            view.showNewsItems(newsData.mNewsItems);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        // Carries the status, error message and error body into the view's
                        // NetworkResponse.
                        view.showError(new NetworkResponse<>(response.status, response.getErrorMessage(), response.error));
                    }
                });
    }
}
