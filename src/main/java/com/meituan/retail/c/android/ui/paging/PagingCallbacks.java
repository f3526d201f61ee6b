package com.meituan.retail.c.android.ui.paging;

import java.util.List;

/**
 * What a DataSource tells its pages: the cached page, the page fetched from the net with all
 * pages so far, and a change of the items it holds.
 */
public final class PagingCallbacks {

    private PagingCallbacks() {
    }

    public interface CacheCallback<T> {
        void onCacheLoaded(String loadType, String dataType, List<T> page);

        void onItemsChanged(List<T> items);
    }

    public interface NetCallback<T> {
        void onNetLoaded(String loadType, String dataType, List<T> items, List<T> page);

        void onItemsChanged(List<T> items);
    }
}
