/*
 * Handles a tap on an image cell by passing the path captured at bind time to the adapter's
 * listener, cast to PhotoSelectorActivity.ImageClickHandler; without a listener the tap does
 * nothing.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.view.View;

import com.meituan.android.identifycardrecognizer.PhotoSelectorActivity;

public final class ImageItemClickListener implements View.OnClickListener {
    public final ImagesAdapter adapter;
    public final int position;
    public final String path;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String imagePath = this.path;
        if (this.adapter.listener != null) {
            ((PhotoSelectorActivity.ImageClickHandler) this.adapter.listener).onImageClicked(imagePath);
        }
    }

    public ImageItemClickListener(ImagesAdapter adapter, int position, String path) {
        this.adapter = adapter;
        this.position = position;
        this.path = path;
    }
}
