/*
 * Toggles the selection of one image when its select icon is tapped, then refreshes the count in
 * the activity and the masks of all cells.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.view.View;

import com.meituan.android.identifycardrecognizer.PhotoSelectorActivity;

public final class ImageSelectClickListener implements View.OnClickListener {
    public final ImagesAdapter adapter;
    public final ImagesAdapter.ImageViewHolder holder;
    public final String path;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ImagesAdapter imagesAdapter = this.adapter;
        String imagePath = this.path;
        ImagesAdapter.ImageViewHolder imageViewHolder = this.holder;
        // A selected path is removed; an unselected one is added only below maxSelect. With
        // maxSelect 9 and 9 selected, tapping an unselected image changes nothing, but the count
        // and masks still refresh.
        if (imagesAdapter.selected.contains(imagePath)) {
            imagesAdapter.selected.remove(imagePath);
            imagesAdapter.updateSelectState(imageViewHolder, false);
        } else if (imagesAdapter.selected.size() < imagesAdapter.maxSelect) {
            imagesAdapter.selected.add(imagePath);
            imagesAdapter.updateSelectState(imageViewHolder, true);
        }
        if (imagesAdapter.listener != null) {
            imagesAdapter.selected.size();
        }
        ((PhotoSelectorActivity) imagesAdapter.context).updateSelectedCount(imagesAdapter.selected.size());
        // The "mask_state" payload makes ImagesAdapter take its partial bind, which updates only
        // the mask and enabled state without reloading images.
        imagesAdapter.notifyItemRangeChanged(0, imagesAdapter.paths.size(), "mask_state");
    }

    public ImageSelectClickListener(ImagesAdapter adapter, String path, ImagesAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.path = path;
        this.holder = holder;
    }
}
