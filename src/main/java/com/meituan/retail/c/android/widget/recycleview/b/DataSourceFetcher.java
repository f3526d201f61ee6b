package com.meituan.retail.c.android.widget.recycleview.b;

import java.util.List;

/**
 * Loads a paged list's items from a start position on, answering on the main thread.
 */
public interface DataSourceFetcher {

    void fetch(int start, Callback callback);

    interface Callback {
        void onSuccess(List<?> items, boolean hasMore);

        void onError(Throwable e);
    }
}
