/*
 * Adds horizontal padding to the first and last items of the share list. Grid mode and linear mode
 * use different insets. If neither flag is set, offsets stay zero, and grid mode takes priority
 * when both are set.
 */
package com.sankuai.android.share.keymodule.SharePanel;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.android.share.common.util.ShareImageUtils;

public final class ShareItemDecoration extends RecyclerView.ItemDecoration {
    public boolean linearMode = false;
    public boolean gridMode = false;

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        if (this.gridMode) {
            if (position == 0) {
                outRect.left = ShareImageUtils.dpToPx(view.getContext(), 10.0F);
            } else if (itemCount > 5 && position == parent.getAdapter().getItemCount() - 1) {
                outRect.right = (int) (ShareImageUtils.dpToPx(view.getContext(), 16.0F) * 0.96F);
            }
        } else if (this.linearMode) {
            // With a single item, only the left inset applies, because position 0 matches the
            // first branch.
            if (position == 0) {
                outRect.left = ShareImageUtils.dpToPx(view.getContext(), 8.0F);
            } else if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.right = ShareImageUtils.dpToPx(view.getContext(), 8.0F);
            }
        }

    }

    public final void setGridMode() {
        this.gridMode = true;
    }

    public final void setLinearMode() {
        this.linearMode = true;
    }
}
