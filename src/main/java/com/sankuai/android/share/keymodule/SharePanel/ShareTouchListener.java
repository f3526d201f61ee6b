package com.sankuai.android.share.keymodule.SharePanel;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Dims the item while it is pressed.
 */
public final class ShareTouchListener implements View.OnTouchListener {
    public final RecyclerView.ViewHolder viewHolder;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        RecyclerView.ViewHolder holder = this.viewHolder;
        switch (event.getAction()) {
            // 0 (DOWN) dims the item, and 1 (UP) and 3 (CANCEL) restore it. Moves leave alpha
            // unchanged.
            case 0:
                holder.itemView.setAlpha(0.5F);
                break;
            case 1:
            case 3:
                holder.itemView.setAlpha(1.0F);
        }

        // Returning false leaves the event to the view, so its own click handling still runs.
        return false;
    }

    public ShareTouchListener(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }
}
