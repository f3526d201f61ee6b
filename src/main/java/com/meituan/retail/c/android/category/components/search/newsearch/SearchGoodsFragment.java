package com.meituan.retail.c.android.category.components.search.newsearch;

import com.meituan.retail.c.android.category.components.search.result.SearchResultFragment;

/**
 * The goods of the newer search result page; it lists them as SearchResultFragment does.
 */
public class SearchGoodsFragment extends SearchResultFragment {

    public static SearchGoodsFragment newInstance(long poiId, String keywords, int keywordsSource, String keywordsFromParam,
            int searchStyle, long promotionId, long couponId, int hintWord) {
        SearchGoodsFragment fragment = new SearchGoodsFragment();
        fragment.setArguments(arguments(poiId, keywords, keywordsSource, keywordsFromParam, searchStyle, promotionId, couponId, hintWord));
        return fragment;
    }
}
