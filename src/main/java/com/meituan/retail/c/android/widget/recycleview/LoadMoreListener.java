package com.meituan.retail.c.android.widget.recycleview;

/** A paged list's page: told when the next page starts loading and when a failed load is retried. */
public interface LoadMoreListener {
    void onLoadMoreStart();

    void onRetryClick();
}
