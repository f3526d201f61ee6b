package com.meituan.retail.c.android.widget.recycleview.b;

/**
 * Hears a paged list's loads: a page from start on loaded (and whether more follow) or failed, and
 * the list started over.
 */
public interface DataFetchListener {

    void onLoadError(int start, Throwable e);

    void onLoadSuccess(int start, boolean hasMore);

    void onRefresh();
}
