/*
 * Shows each tag as a TextView whose selected state mirrors whether its id is in the set. A tap
 * toggles that id, rebinds the cell and passes the set to the listener. The set is the one the
 * caller passed in and is changed in place, so the caller sees the picks directly.
 */
package com.meituan.retail.c.android.trade.order.comments;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.model.comment.CommentTag;

import java.util.List;
import java.util.Set;

/**
 * The tags of a comment, one cell a tag; a tap selects or unselects a tag (by its id in the
 * selected set) and tells the listener.
 */
public class CommentTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<CommentTag> tags;
    private final Set<Integer> selectedTags;
    private CommentTagListener listener;

    public CommentTagAdapter(Context context, List<CommentTag> tags, Set<Integer> selectedTags) {
        this.context = context;
        this.tags = tags;
        this.selectedTags = selectedTags;
    }

    public void setListener(CommentTagListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(context);
        cell.setPadding(16, 12, 16, 12);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentTag tag = tags.get(position);
        TextView cell = (TextView) holder.itemView;
        cell.setText(tag.tagText);
        // Selected state is set again on each bind because cells are reused for other tags.
        cell.setSelected(selectedTags.contains(tag.tagId));
        cell.setOnClickListener(v -> {
            // remove returns false when the id was absent, so one tap adds a missing id and
            // removes a present one.
            if (!selectedTags.remove(tag.tagId)) {
                selectedTags.add(tag.tagId);
            }
            // The holder's current position is used rather than the bound one, since the item may
            // have moved since binding.
            notifyItemChanged(holder.getAdapterPosition());
            if (listener != null) {
                // The listener gets the adapter's own set, so any change it makes alters the
                // picks.
                listener.onTagsChanged(selectedTags);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /** Hears the selected tags change. */
    public interface CommentTagListener {
        void onTagsChanged(Set<Integer> selectedTags);
    }

    /** Keeps a gap around each tag cell. */
    public static class CommentTagItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Eight pixels on every side, so neighbouring cells end up 16 pixels apart.
            outRect.set(8, 8, 8, 8);
        }
    }
}
