package com.sankuai.android.share.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sankuai.android.share.bean.MiniProgramBaseBean;

/** Type 1: the card's image is a file on this device. */
public class LocalImageLoader implements MiniProgramImageLoader {

    public LocalImageLoader(Context context) {
    }

    @Override
    public void load(MiniProgramBaseBean bean, Callback callback) {
        Bitmap bitmap = BitmapFactory.decodeFile(bean.imageUrl);
        if (bitmap != null) {
            callback.onLoaded(bitmap);
        } else {
            callback.onFailed();
        }
    }
}
