/*
 * A thin wrapper whose request methods each build the category service from the shared ApiClient
 * and pass the current store id from PoiManager. The store id is read at call time, so a store
 * change affects the next request. The history methods go to SearchHistoryManager synchronously.
 */
package com.meituan.retail.c.android.category.components.search.middle;

import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.category.api.CategoryService;
import com.meituan.retail.c.android.category.history.SearchHistoryManager;
import com.meituan.retail.c.android.category.model.DiscoveryWord;
import com.meituan.retail.c.android.category.model.SearchGuessYouFindData;
import com.meituan.retail.c.android.category.model.SearchHotWordsData;
import com.meituan.retail.c.android.category.model.SearchSuggestsData;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.poi.PoiManager;

import java.util.List;

import rx.Observable;

/** Where the search entry page's words come from: the current store's search requests and the search history. */
public class SearchRepository {

    /** The hot word list, and the words the search box shows and searches when left empty. */
    public static final int WORDS_HOT = 1;
    public static final int WORDS_SEARCH_BOX = 2;
    /**
     * The most history entries read for the page.
     */
    public static final int HISTORY_SIZE = 10;

    /**
     * A new service is created on every call rather than cached.
     */
    private CategoryService service() {
        return ApiClient.getInstance().create(CategoryService.class);
    }

    /**
     * wordsType picks the list: WORDS_HOT for the hot word section, WORDS_SEARCH_BOX for the
     * search box words.
     */
    public Observable<ApiResponse<SearchHotWordsData, ApiError>> hotWords(int wordsType) {
        return service().getSearchHotWords(PoiManager.getInstance().getPoiId(), wordsType);
    }

    public Observable<ApiResponse<SearchSuggestsData, ApiError>> suggests(String input) {
        return service().getSearchSuggests(PoiManager.getInstance().getPoiId(), input);
    }

    public Observable<ApiResponse<SearchGuessYouFindData, ApiError>> guessYouFind() {
        return service().getSearchGuessYouFind(PoiManager.getInstance().getPoiId());
    }

    /**
     * Sends both ids as given, leaving the choice between promotion and coupon to the service.
     */
    public Observable<ApiResponse<DiscoveryWord, ApiError>> discoveryWords(long promotionId, long couponId) {
        return service().getSearchDiscoveryWords(PoiManager.getInstance().getPoiId(), promotionId, couponId);
    }

    public List<String> history() {
        return SearchHistoryManager.getHistory(HISTORY_SIZE);
    }

    public void clearHistory() {
        SearchHistoryManager.clear();
    }
}
