/*
 * Picasso target for one poster image. It stores the loaded bitmap, or null on failure, at its own
 * index in the host's posterBitmaps, then counts itself done on a counter shared by the whole
 * batch. Whichever target brings the count to total calls showPosters(true), so posters appear
 * once after every load has ended.
 */
package com.sankuai.android.share.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 加载单张海报图片，全部加载结束后展示海报
 */
public final class PosterBitmapTarget implements Target {
    public final PosterShareFragment host;
    public final int index;
    public final AtomicInteger pendingCount;
    public final int total;

    public PosterBitmapTarget(PosterShareFragment host, int index, AtomicInteger pendingCount, int total) {
        this.host = host;
        this.index = index;
        this.pendingCount = pendingCount;
        this.total = total;
    }

    @Override
    public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull Picasso.LoadedFrom from) {
        // posterBitmaps must already hold total slots, because set throws on an index past its
        // size.
        host.posterBitmaps.set(index, bitmap);
        // incrementAndGet gives each callback a distinct count: with total 3, only the third
        // finisher sees 3 and shows the posters.
        if (pendingCount.incrementAndGet() == total) {
            host.showPosters(true);
        }
    }

    @Override
    public void onBitmapFailed(@Nullable Drawable errorDrawable) {
        host.posterBitmaps.set(index, null); // 失败时置 null
        if (pendingCount.incrementAndGet() == total) {
            host.showPosters(true);
        }
    }

    @Override
    public void onPrepareLoad(@Nullable Drawable placeHolderDrawable) {
    }
}
