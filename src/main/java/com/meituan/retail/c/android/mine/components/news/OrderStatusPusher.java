/*
 * Binds NewsItem groups to TextView rows built in code, bolding those with unread messages.
 * setData keeps the list by reference without notifying, so the caller has to refresh the adapter
 * afterwards.
 */
package com.meituan.retail.c.android.mine.components.news;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.mine.model.news.NewsItem;

import java.util.ArrayList;
import java.util.List;

/** The news groups, one row each: title, newest message and the unread count; a group with unread news in bold. */
public class OrderStatusPusher extends RecyclerView.Adapter<OrderStatusPusher.NewsHolder> {
    /**
     * Starts empty so the count is 0 before any data arrives, and a null list is also counted as
     * 0.
     */
    private List<NewsItem> newsItems = new ArrayList<>();

    public void setData(List<NewsItem> newsItems) {
        this.newsItems = newsItems;
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NewsHolder(row);
    }

    @Override
    public void onBindViewHolder(NewsHolder holder, int position) {
        NewsItem item = newsItems.get(position);
        // A group titled "Orders" with 2 unread and subtitle "Shipped" shows "Orders (2)" over
        // "Shipped".
        holder.newsView.setText(item.title + " (" + item.unreadCount + ")\n" + item.subTitle);
        // Both typefaces are set because rows are reused, and setting only bold would leave it on
        // a recycled row.
        holder.newsView.setTypeface(item.unreadCount > 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public int getItemCount() {
        return newsItems == null ? 0 : newsItems.size();
    }

    static class NewsHolder extends RecyclerView.ViewHolder {
        final TextView newsView;

        NewsHolder(TextView newsView) {
            super(newsView);
            this.newsView = newsView;
        }
    }
}
