package com.sankuai.android.share.loader;

import android.graphics.Bitmap;

import com.sankuai.android.share.bean.MiniProgramBaseBean;

/**
 * Gets the picture of a WeChat mini program card from the card's image (MiniProgramBaseBean.imageUrl);
 * the bean's template type picks the loader (ShareByWeixin).
 */
public interface MiniProgramImageLoader {

    void load(MiniProgramBaseBean bean, Callback callback);

    interface Callback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }
}
