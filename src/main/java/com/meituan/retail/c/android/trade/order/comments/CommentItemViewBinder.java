/*
 * Gives each CommentItem row a CommentRiderView made in code and hands the item to it on every
 * bind.
 */
package com.meituan.retail.c.android.trade.order.comments;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meituan.retail.c.android.trade.widget.comment.CommentRiderView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Shows a rider's comment row in a {@link CommentRiderView}.
 */
public class CommentItemViewBinder extends ItemViewBinder<CommentItem, CommentItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        CommentRiderView view = new CommentRiderView(parent.getContext());
        // The view is made without inflating into the parent, so it needs
        // RecyclerView.LayoutParams here: full width and content height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    /**
     * Holders are reused, so bindComment runs on each bind to replace the previous item's content
     * in the view.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CommentItem item) {
        ((CommentRiderView) holder.itemView).bindComment(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(CommentRiderView itemView) {
            super(itemView);
        }
    }
}
