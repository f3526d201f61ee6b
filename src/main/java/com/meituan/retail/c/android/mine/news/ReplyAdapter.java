/*
 * Binds ReplyItem replies to TextView rows built in code and passes the tapped reply's msgId to
 * OnLoadMoreListener. Like the other adapters here, setData keeps the list by reference and does
 * not notify, so the caller refreshes the adapter.
 */
package com.meituan.retail.c.android.mine.news;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.bean.news.ReplyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies, one row each: title, text and time, an unread one (readied 0) in bold. A tap tells
 * the listener the reply's msgId, for the page to mark it read.
 */
public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyHolder> {

    /**
     * Called with the msgId of a tapped reply, not with a page to load.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int id);
    }

    private List<ReplyItem> replies = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;

    public void setData(List<ReplyItem> replies) {
        this.replies = replies;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    @Override
    public ReplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ReplyHolder(row);
    }

    @Override
    public void onBindViewHolder(ReplyHolder holder, int position) {
        ReplyItem reply = replies.get(position);
        // Three lines: title, subTitle, then ctime as it stands, with no formatting.
        holder.replyView.setText(reply.title + "\n" + reply.subTitle + "\n" + reply.ctime);
        // Only readied 0 is bold and every other value is normal; both are set because rows are
        // reused.
        holder.replyView.setTypeface(reply.readied == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // The lambda captures this reply, and each bind replaces the row's listener, so a recycled
        // row reports its current reply.
        holder.replyView.setOnClickListener(v -> {
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore(reply.msgId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    static class ReplyHolder extends RecyclerView.ViewHolder {
        final TextView replyView;

        ReplyHolder(TextView replyView) {
            super(replyView);
            this.replyView = replyView;
        }
    }
}
