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

/**
 * One page per file path. Each page is a fresh PhotoView that is added in instantiateItem and
 * removed in destroyItem.
 */
public final class PhotoPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public Context context;
    public OnPhotoClickListener listener;
    public List<String> paths;

    public interface OnPhotoClickListener {
    }

    public PhotoPagerAdapter(Context context, List<String> list) {
        this.context = context;
        this.paths = list;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        String str = this.paths.get(i);
        PhotoView photoView = new PhotoView(this.context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image dimensions, without allocating a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(str, options);
        int i2 = options.outWidth;
        int i3 = options.outHeight;
        int measuredWidth = viewGroup.getMeasuredWidth();
        int measuredHeight = viewGroup.getMeasuredHeight();
        // Shrinks by the larger ratio so both sides fit while keeping the aspect ratio. For
        // example, 4000x3000 in a 1080x1920 pager: ratios 3.70 and 1.56, which gives 1080x810.
        // Images that already fit keep their own size.
        if (i2 > measuredWidth || i3 > measuredHeight) {
            float f = i2;
            float f2 = i3;
            float max = Math.max(f / measuredWidth, f2 / measuredHeight);
            i2 = (int) (f / max);
            i3 = (int) (f2 / max);
        }
        // The shared image loader must be a PicassoRequestBuilder.
        PicassoRequestBuilder picassoRequestBuilder = (PicassoRequestBuilder) PayConfig.getInstance().getImageLoader();
        picassoRequestBuilder.load(str);
        picassoRequestBuilder.resize(i2, i3);
        picassoRequestBuilder.centerInside();
        picassoRequestBuilder.into(photoView);
        viewGroup.addView(photoView);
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
    public final boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == obj;
    }

    public final void setListener(OnPhotoClickListener onPhotoClickListener) {
        this.listener = onPhotoClickListener;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }
}
