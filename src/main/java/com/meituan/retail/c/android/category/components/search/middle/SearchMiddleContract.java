/*
 * Pairs a page that only shows or hides its sections with a presenter that fetches them. Each list
 * section has both a show call and a hide call, so the presenter can drop a section whose answer
 * is empty or has failed.
 */
package com.meituan.retail.c.android.category.components.search.middle;

import com.meituan.retail.c.android.category.model.DiscoveryWord;
import com.meituan.retail.c.android.category.model.SearchGuessYouFindData;
import com.meituan.retail.c.android.category.model.SearchHotWord;
import com.meituan.retail.c.android.category.model.SearchSuggest;
import com.meituan.retail.c.android.model.style.Style;

import java.util.List;
import java.util.Map;

/** The search entry page and what loads its word lists. */
public interface SearchMiddleContract {

    interface SearchView {
        void showHotWords(List<SearchHotWord> words, Map<String, Style> styleMap);

        void hideHotWords();

        void showDiscoveryWords(DiscoveryWord discoveryWords);

        void showHistory(List<String> history);

        void hideHistory();

        void showGuessYouFind(SearchGuessYouFindData data);

        void hideGuessYouFind();

        /**
         * Receives the input that was asked for together with the list that answers it.
         */
        void showSuggest(String input, List<SearchSuggest> suggestList);

        void hideSuggest();
    }

    interface SearchPresenter {
        void loadHotWords();

        void loadSearchConfig();

        void loadGuessYouFind();

        void loadDiscoveryWords(long promotionId, long couponId);

        void loadSuggest(String input);

        void loadHistory();

        void clearHistory();

        /**
         * Drops every pending load, so no later result reaches the page.
         */
        void cancelRequests();
    }
}
