/*
 * Loads the image URL from an IndexCarpetData.Data with Picasso, rounds its top corners, and
 * stores the result on the host PasswordShareState. A static bitmap goes into image and an
 * animated GIF drawable into imageResource. On failure, both fields are cleared. Both callbacks
 * count the shared latch down, so a thread waiting on it resumes whether or not the load worked.
 * The host fields are written from inside the Picasso target callbacks.
 */
package com.sankuai.android.share.password;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.keymodule.shareChannel.password.bean.IndexCarpetData;
import com.sankuai.android.share.util.RoundedCornersTransformation;
import com.squareup.picasso.AnimatedDrawable;
import com.squareup.picasso.BitmapResourceDrawable;
import com.squareup.picasso.GifResourceDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.ResourceTarget;

import java.util.concurrent.CountDownLatch;

/**
 * PasswordShareState 异步加载图片任务
 */
public final class PasswordImageLoader implements Runnable {
    public final PasswordShareState host;
    public final Activity activity;
    public final IndexCarpetData.Data data;
    /**
     * Counted down in both the failure and the success callback, so the creator can await the
     * load's end.
     */
    public final CountDownLatch latch;

    public PasswordImageLoader(PasswordShareState host, Activity activity, IndexCarpetData.Data data, CountDownLatch latch) {
        this.host = host;
        this.activity = activity;
        this.data = data;
        this.latch = latch;
    }

    @Override
    public final void run() {
        // Radius is 10dp converted to pixels for this activity's display.
        RequestCreator creator = Picasso.with(activity).load(data.image);
        // 仅显示上边角
        creator.transform(new RoundedCornersTransformation(activity, ShareImageUtils.dpToPx(activity, 10f), RoundedCornersTransformation.CornerType.TOP));
        creator.into(new ResourceTarget<AnimatedDrawable>() {
            @Override
            public final void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // Failure clears both fields so the host sees no image of either kind.
                host.image = null;
                host.imageResource = null;
                latch.countDown();
            }

            @Override
            public final void onResourceReady(AnimatedDrawable resource, Picasso.LoadedFrom from) {
                super.onResourceReady(resource, from);
                // A resource of any other type sets neither field but still releases the latch
                // below.
                if (resource instanceof BitmapResourceDrawable) {
                    host.image = ((BitmapResourceDrawable) resource).getBitmap();
                } else if (resource instanceof GifResourceDrawable) {
                    host.imageResource = resource;
                }
                latch.countDown();
            }
        });
    }
}
