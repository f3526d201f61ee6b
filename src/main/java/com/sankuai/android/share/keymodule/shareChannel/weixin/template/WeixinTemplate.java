package com.sankuai.android.share.keymodule.shareChannel.weixin.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.loader.MiniProgramImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Makes the picture of a WeChat mini program card from the card's image: loads it and hands the
 * template's rendering of it on (the bean's template type picks the template).
 */
public abstract class WeixinTemplate {
    protected final Context context;
    private Target target;

    protected WeixinTemplate(Context context) {
        this.context = context;
    }

    public void generate(MiniProgramBaseBean bean, final MiniProgramImageLoader.Callback callback) {
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                callback.onLoaded(render(bitmap));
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

    protected abstract Bitmap render(Bitmap image);

    /** The middle of the image cut to the ratio width:height. */
    protected static Bitmap cropTo(Bitmap image, int width, int height) {
        int w = image.getWidth();
        int h = image.getHeight();
        if (w * height > h * width) {
            int cropped = h * width / height;
            return Bitmap.createBitmap(image, (w - cropped) / 2, 0, cropped, h);
        }
        int cropped = w * height / width;
        return Bitmap.createBitmap(image, 0, (h - cropped) / 2, w, cropped);
    }
}
