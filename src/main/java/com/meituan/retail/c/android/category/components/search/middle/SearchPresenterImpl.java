/*
 * Each load method gets an Observable from SearchRepository and subscribes through one helper. The
 * helper switches to the main thread, sends success to a lambda that updates the view, and sends
 * failure to an optional hide action. All subscriptions live in one CompositeSubscription, so
 * cancelRequests stops them together. The suggestion request is also kept separately so that
 * typing cancels the previous one. History is read straight from the repository, with no request.
 */
package com.meituan.retail.c.android.category.components.search.middle;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.category.model.DiscoveryWord;
import com.meituan.retail.c.android.category.model.SearchGuessYouFindData;
import com.meituan.retail.c.android.category.model.SearchHotWordsData;
import com.meituan.retail.c.android.category.model.SearchSuggestsData;
import com.meituan.retail.c.android.category.util.SearchConfigStore;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.network.ApiCallback;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the search entry page's lists and hands each to the page: shown when there is something
 * to show, hidden when the answer is empty or fails. A new suggestion request replaces the last.
 */
public class SearchPresenterImpl implements SearchMiddleContract.SearchPresenter {

    private final SearchMiddleContract.SearchView view;
    private final SearchRepository repository;
    /**
     * Holds every live request. cancelRequests clears it rather than unsubscribing it, so later
     * loads can still be added.
     */
    private final CompositeSubscription requests = new CompositeSubscription();
    private Subscription suggestRequest;

    public SearchPresenterImpl(SearchMiddleContract.SearchView view, SearchRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void loadHotWords() {
        load(repository.hotWords(SearchRepository.WORDS_HOT), (SearchHotWordsData data) -> {
            if (data == null || data.hotWords == null || data.hotWords.length == 0) {
                view.hideHotWords();
            } else {
                view.showHotWords(Arrays.asList(data.hotWords), data.styleMap);
            }
        }, view::hideHotWords);
    }

    @Override
    public void loadSearchConfig() {
        // Stores only the first search box word in the static SearchConfigStore.config, or null
        // for an empty answer. No failure action is passed, so on failure the last stored value
        // stays.
        load(repository.hotWords(SearchRepository.WORDS_SEARCH_BOX), (SearchHotWordsData data) ->
                SearchConfigStore.config = data == null || data.hotWords == null || data.hotWords.length == 0 ? null : data.hotWords[0], null);
    }

    @Override
    public void loadGuessYouFind() {
        load(repository.guessYouFind(), (SearchGuessYouFindData data) -> {
            if (data == null || data.itemList == null || data.itemList.isEmpty()) {
                view.hideGuessYouFind();
            } else {
                view.showGuessYouFind(data);
            }
        }, view::hideGuessYouFind);
    }

    @Override
    public void loadDiscoveryWords(long promotionId, long couponId) {
        // The view gets whatever data arrives, null included; a failure leaves the page as it is.
        load(repository.discoveryWords(promotionId, couponId), view::showDiscoveryWords, null);
    }

    @Override
    public void loadSuggest(String input) {
        // CompositeSubscription.remove also unsubscribes, so the reply to older input can no
        // longer overwrite the list for newer input.
        if (suggestRequest != null) {
            requests.remove(suggestRequest);
        }
        suggestRequest = subscribe(repository.suggests(input), (SearchSuggestsData data) -> {
            if (data == null || data.suggests == null || data.suggests.length == 0) {
                view.hideSuggest();
            } else {
                // Passes the input captured by this lambda, so the list is labeled with the text
                // it answers.
                view.showSuggest(input, Arrays.asList(data.suggests));
            }
        }, view::hideSuggest);
        requests.add(suggestRequest);
    }

    @Override
    public void loadHistory() {
        List<String> history = repository.history();
        if (history.isEmpty()) {
            view.hideHistory();
        } else {
            view.showHistory(history);
        }
    }

    @Override
    public void clearHistory() {
        // Only clears the stored history; the view is not told, so the caller must hide or reload
        // the history section.
        repository.clearHistory();
    }

    @Override
    public void cancelRequests() {
        requests.clear();
    }

    private interface Result<T> {
        void on(@Nullable T data);
    }

    private <T> void load(Observable<ApiResponse<T, ApiError>> request, Result<T> onSuccess, @Nullable Runnable onFailure) {
        requests.add(subscribe(request, onSuccess, onFailure));
    }

    /**
     * Observing on the main thread lets the callbacks touch views; a null onFailure makes failures
     * silent.
     */
    private <T> Subscription subscribe(Observable<ApiResponse<T, ApiError>> request, Result<T> onSuccess, @Nullable Runnable onFailure) {
        return request.observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<T, ApiError>() {
            @Override
            public void onSuccess(@Nullable T result) {
                onSuccess.on(result);
            }

            @Override
            public void onFailure(@NonNull com.meituan.retail.c.android.network.ApiResponse<ApiError> response) {
                if (onFailure != null) {
                    onFailure.run();
                }
            }
        });
    }
}
