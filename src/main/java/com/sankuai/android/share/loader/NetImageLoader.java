package com.sankuai.android.share.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/** Type 2: the card's image is downloaded at its full size (the url without its size segment). */
public class NetImageLoader implements MiniProgramImageLoader {
    private final Context context;
    private Target target;

    public NetImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void load(MiniProgramBaseBean bean, final Callback callback) {
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                callback.onLoaded(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                callback.onFailed();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(context).load(ShareImageUtils.fixImageUrl(bean.imageUrl)).into(target);
    }
}
