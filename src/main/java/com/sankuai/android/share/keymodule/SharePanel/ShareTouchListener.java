/*
 * Touch feedback for a share panel item: it changes the alpha of the held ViewHolder's itemView as
 * the finger goes down and up.
 */
package com.sankuai.android.share.keymodule.SharePanel;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ShareTouchListener implements View.OnTouchListener {
    public final RecyclerView.ViewHolder viewHolder;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        RecyclerView.ViewHolder holder = this.viewHolder;
        switch (event.getAction()) {
            // DOWN dims the item, and UP and CANCEL restore it. Moves leave alpha unchanged.
            case MotionEvent.ACTION_DOWN:
                holder.itemView.setAlpha(0.5F);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                holder.itemView.setAlpha(1.0F);
        }

        // Returning false leaves the event unconsumed, so click handling on the same view still
        // runs.
        return false;
    }

    public ShareTouchListener(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }
}
