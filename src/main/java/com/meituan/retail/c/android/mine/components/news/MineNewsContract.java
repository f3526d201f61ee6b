package com.meituan.retail.c.android.mine.components.news;

import com.meituan.retail.c.android.mine.model.news.NewsItem;
import com.meituan.retail.c.android.network.NetworkResponse;

import java.util.List;

/** The news page and what its presenter tells it. */
public interface MineNewsContract {

    interface MineNewsView {
        void showEmptyState();

        void showNewsItems(List<NewsItem> list);

        void showError(NetworkResponse networkResponse);
    }
}
