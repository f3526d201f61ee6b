/*
 * RecyclerView adapter that shows one rounded poster bitmap per item and shrinks items that sit
 * away from the centre. Binding scales the selected position to 1.0 and every other position to
 * 0.9. applyScaleEffect rescales the visible items by their distance from the middle of the width
 * the adapter was built with, keeping the same 0.9 floor. Item clicks and deferred per-item work
 * are handed to ItemClickListener and ItemLayoutRunnable together with the bound position.
 */
package com.sankuai.android.share.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.common.ui.widget.RoundFrameLayout;
import com.meituan.retail.v.android.R;

import java.util.List;

/**
 * 海报列表 RecyclerView 的适配器，统一管理适配器相关属性和操作
 */
public final class PosterAdapter extends RecyclerView.Adapter {
    public final List<Bitmap> bitmaps;
    public final Context context;
    public PosterListener listener;
    /**
     * Starts at 0, so the first poster is drawn full size until setSelectedPosition picks another.
     */
    public int selectedPosition = 0;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Used to cap the image width (width minus 100dp) and, halved, as the centre line in
     * applyScaleEffect.
     */
    public int width;
    public RecyclerView recyclerView;

    public interface PosterListener {
        void resetIndicators();

        void scrollToIndex(int position);
    }

    public PosterAdapter(Context context, List<Bitmap> bitmaps,int width,RecyclerView recyclerView) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.width = width;
        this.recyclerView = recyclerView;
    }


    public void setListener(PosterListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_poster_adapter_layout, parent, false);

        ImageView img = view.findViewById(R.id.posterImage);
        if (view instanceof RoundFrameLayout) {
            RoundFrameLayout roundLayout = (RoundFrameLayout) view;
            // The 18dp corner radius is applied only when the inflated root is a RoundFrameLayout;
            // other roots keep square corners.
            roundLayout.setRadius(ShareImageUtils.dpToPx(context, 18.0F));
        }
        return new PosterViewHolder(view, img);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        PosterViewHolder holder = (PosterViewHolder) viewHolder;

        // Example: if dpToPx returns 300 for 100dp, a width of 1080 caps the image at 780px.
        int maxWidth = width - ShareImageUtils.dpToPx(context, 100.0F);
        holder.image.setMaxWidth(maxWidth);

        holder.image.setImageBitmap(bitmaps.get(position));

        if (!holder.bound){
            // Posted to the image's message queue so it runs after this bind returns; holders
            // already marked bound skip it.
            holder.image.post(new ItemLayoutRunnable(this,holder,position));
        }

        // 0.9 matches the floor used by applyScaleEffect, so unselected items look the same
        // whether they were just bound or scrolled.
        float targetScale = (position == selectedPosition) ? 1.0f : 0.9f;
        holder.itemView.setScaleX(targetScale);
        holder.itemView.setScaleY(targetScale);

        // The listener captures position at bind time, and each rebind installs a fresh one.
        holder.itemView.setOnClickListener(new ItemClickListener(this,position));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    public static final class PosterViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public boolean bound = false;

        public PosterViewHolder(@NonNull View itemView, ImageView img) {
            super(itemView);
            this.image = img;
        }
    }

    public int getCurrentPosition(){
        return selectedPosition;
    }

    /**
     * 按可见条目中心与列表中心的距离缩放条目，最小缩放到 0.9
     */
    public final void applyScaleEffect(LinearLayoutManager layoutManager, RecyclerView recyclerView) {

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        for (int i = firstVisible; i <= lastVisible; i++) {

            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof PosterViewHolder) {

                View itemView = viewHolder.itemView;
                if (itemView.getVisibility() == View.VISIBLE) {
                    int viewCenter = itemView.getLeft() + itemView.getWidth() / 2;
                    int screenCenter = width / 2;

                    float distance = Math.abs(screenCenter - viewCenter);
                    float maxDistance = itemView.getWidth();

                    // Example: width 1080 gives a centre of 540. An item 600 wide with left 300
                    // has centre 600, distance 60, ratio 0.1 and scale 0.99. At a distance of one
                    // item width or more, the ratio caps at 1 and the scale at 0.9.
                    float ratio = Math.min(1.0f, distance / maxDistance);
                    float scale = 1.0f - ratio * 0.1f;

                    itemView.setScaleX(Math.max(0.9f, scale));
                    itemView.setScaleY(Math.max(0.9f, scale));
                }

            }
        }


    }
}
