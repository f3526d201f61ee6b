package com.meituan.retail.c.android.widget.recycleview.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a list through its fetcher: each load asks for the items after those loaded so far and
 * appends them; starting over begins a new list, and an answer to a load from before that is dropped.
 */
public class DataFetcherHelper {

    private static final int FIRST_START = 0;

    private final DataSourceFetcher fetcher;
    private final DataFetchListener listener;
    private List<Object> items = new ArrayList<>();
    private boolean loading;
    private int generation;

    public DataFetcherHelper(DataSourceFetcher fetcher, DataFetchListener listener) {
        this.fetcher = fetcher;
        this.listener = listener;
    }

    /** Starts over: the next load is the first page of a new list. */
    public void restart() {
        generation++;
        loading = false;
        items = new ArrayList<>();
        listener.onRefresh();
    }

    /** Loads the next page, unless one is loading. */
    public void loadNext() {
        if (loading) {
            return;
        }
        loading = true;
        final int start = items.size();
        final int loadGeneration = generation;
        fetcher.fetch(start, new DataSourceFetcher.Callback() {
            @Override
            public void onSuccess(List<?> page, boolean hasMore) {
                if (loadGeneration != generation) {
                    return;
                }
                loading = false;
                if (page != null) {
                    items.addAll(page);
                }
                listener.onLoadSuccess(start, hasMore);
            }

            @Override
            public void onError(Throwable e) {
                if (loadGeneration != generation) {
                    return;
                }
                loading = false;
                listener.onLoadError(start, e);
            }
        });
    }

    /** The start of the first page. */
    public int getFirstStart() {
        return FIRST_START;
    }

    /** The items loaded so far. */
    public List<Object> getItems() {
        return items;
    }
}
