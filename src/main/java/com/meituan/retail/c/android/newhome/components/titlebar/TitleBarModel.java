package com.meituan.retail.c.android.newhome.components.titlebar;

import com.google.gson.Gson;
import com.meituan.retail.c.android.category.model.SearchHotWordsData;
import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.newhome.network.api.IHomePageService;

import rx.Observable;

/**
 * The words the title bar shows for a store, from the search's hot words: type 1 the hot words
 * under the bar, type 2 the words in the search box.
 */
public class TitleBarModel {
    public static final int HOT_WORDS = 1;
    public static final int SEARCH_TIPS = 2;

    public static TitleBarModel create() {
        return new TitleBarModel();
    }

    public Observable<SearchHotWordsData> loadWords(long poiId, long cityId, int wordsType) {
        return Networks.createService(IHomePageService.class)
                .getTitleBarSearchHotWords(poiId, cityId, 0, 0, -1, wordsType)
                .map(response -> {
                    Gson gson = new Gson();
                    return response == null || !response.success || response.data == null ? new SearchHotWordsData()
                            : gson.fromJson(gson.toJsonTree(response.data), SearchHotWordsData.class);
                });
    }
}
