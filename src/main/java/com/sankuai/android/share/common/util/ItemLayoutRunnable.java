/*
 * Deferred layout step for one poster item, meant to run once its image view has a measured width.
 * It widens the image to at least 150dp, centres the first item by padding the RecyclerView, and
 * sets equal side margins on the item. It then marks the holder as bound.
 */
package com.sankuai.android.share.common.util;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.android.share.common.ScrollCallback;

public final class ItemLayoutRunnable implements Runnable {
    public final PosterAdapter adapter;
    public final PosterAdapter.PosterViewHolder holder;
    public final int position;

    public ItemLayoutRunnable(PosterAdapter adapter, PosterAdapter.PosterViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void run() {
        PosterAdapter posterAdapter = this.adapter;
        final PosterAdapter.PosterViewHolder holder = this.holder;
        final int position = this.position;
        final int imageWidth = holder.image.getWidth();
        // A width of zero means the image is not laid out yet, so nothing is changed and bound
        // stays false.
        if (imageWidth > 0) {
            try {
                int minWidth = ShareImageUtils.dpToPx(posterAdapter.context, 150);
                int imageLayoutWidth = imageWidth < minWidth ? minWidth : imageWidth;
                if (imageWidth < minWidth) {
                    ViewGroup.LayoutParams param = holder.image.getLayoutParams();
                    param.width = minWidth;
                    holder.image.setLayoutParams(param);
                }
                if (position == 0) {
                    // 首个居中
                    int padding = (posterAdapter.width - imageLayoutWidth) / 2;
                    // Half the leftover width goes on each side to centre position 0; e.g. adapter
                    // width 1080 and image 450 give padding 315 on both sides.
                    posterAdapter.recyclerView.setPadding(padding, 0, padding, 0);
                    posterAdapter.recyclerView.scrollToPosition(0);
                    ((ScrollCallback) posterAdapter.listener).resetIndicators();
                }
                // 缩放后单侧多出的宽度
                float marginEnd = (imageLayoutWidth *
                        0.100000024F) / 2;
                // marginEnd is half of about 10% of the image width, e.g. 22.5 for 450px. With
                // dp16 = 48 (density 3), remainMargin = round((48 - 22.5) / 2) = 13 on each side,
                // so two neighbouring items leave 26px between them.
                int dp16 = ShareImageUtils.dpToPx(posterAdapter.context, 16);
                int remainMargin = Math.round((dp16 - marginEnd) / 2);
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // Margins are set only when the item carries RecyclerView layout params; otherwise
                // they stay unchanged.
                if (layoutParams instanceof RecyclerView.LayoutParams) {
                    RecyclerView.LayoutParams rlp = (RecyclerView.LayoutParams) layoutParams;
                    rlp.leftMargin = remainMargin;
                    rlp.rightMargin = remainMargin;
                    holder.itemView.requestLayout();
                }
            } catch (Exception e) {
                // 不做处理
            }
            // Set even when the try block failed, because its exceptions are swallowed.
            holder.bound = true;
        }
    }
}
