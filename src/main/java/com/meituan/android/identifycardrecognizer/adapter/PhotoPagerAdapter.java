/*
 * Pages through photo paths in a ViewPager, one zoomable PhotoView per path. Each page is scaled
 * to fit the container while keeping its aspect ratio, and taps go to the listener, cast to
 * PhotoPreviewActivity.PhotoTapHandler. The PhotoView itself serves as the page key for
 * isViewFromObject and destroyItem.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.xdphotoview.PhotoView;
import com.meituan.android.identifycardrecognizer.PhotoPreviewActivity;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.payimage.mtpicasso.PicassoRequestBuilder;

import java.util.List;

public final class PhotoPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public Context context;
    public OnPhotoClickListener listener;
    public List<String> paths;

    public interface OnPhotoClickListener {
    }

    public PhotoPagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final Object instantiateItem(ViewGroup container, int position) {
        String path = this.paths.get(position);
        PhotoView photoView = new PhotoView(this.context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the image size without loading its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int measuredWidth = container.getMeasuredWidth();
        int measuredHeight = container.getMeasuredHeight();
        // Only larger images shrink, by the larger of the two ratios; 4000x3000 in a 1080x1920
        // container has ratios 3.70 and 1.56 and becomes 1080x810. Smaller images keep their
        // natural size.
        if (width > measuredWidth || height > measuredHeight) {
            float rawWidth = width;
            float rawHeight = height;
            float max = Math.max(rawWidth / measuredWidth, rawHeight / measuredHeight);
            width = (int) (rawWidth / max);
            height = (int) (rawHeight / max);
        }
        // The shared image loader must be a PicassoRequestBuilder; centerInside keeps the whole
        // image inside the target size.
        PicassoRequestBuilder picassoRequestBuilder = (PicassoRequestBuilder) PayConfig.getInstance().getImageLoader();
        picassoRequestBuilder.load(path);
        picassoRequestBuilder.resize(width, height);
        picassoRequestBuilder.centerInside();
        picassoRequestBuilder.into(photoView);
        // The page must be in the container before it is returned, as PagerAdapter expects.
        container.addView(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                if (PhotoPagerAdapter.this.listener != null) {
                    ((PhotoPreviewActivity.PhotoTapHandler) PhotoPagerAdapter.this.listener).onPhotoTapped();
                }
            }
        });
        return photoView;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final int getCount() {
        return this.paths.size();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final boolean isViewFromObject(View view, Object object) {
        // A page matches only its own PhotoView, the object returned by instantiateItem.
        return view == object;
    }

    public final void setListener(OnPhotoClickListener onPhotoClickListener) {
        this.listener = onPhotoClickListener;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
