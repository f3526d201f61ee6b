/*
 * Shows the summary row as a single TextView made in code, with its text formatted from the item's
 * store name and goods count.
 */
package com.meituan.retail.c.android.trade.order.comments;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Shows the order's store and goods count above its comment.
 */
public class CommentSummaryViewBinder extends ItemViewBinder<CommentSummaryItem, CommentSummaryViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        // Padding values are pixels, not dp, so the gap changes with screen density.
        text.setPadding(32, 24, 32, 24);
        return new ViewHolder(text);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CommentSummaryItem item) {
        TextView text = (TextView) holder.itemView;
        // The format string takes the store name first and the goods count second, in that order.
        text.setText(text.getResources().getString(R.string.trade_comment_summary, item.poiName, item.goodsCount));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
