package com.sankuai.android.share.keymodule.shareChannel.weixin.template;

import android.content.Context;
import android.graphics.Bitmap;

/** Template 2: a square cover, as a music card shows it. */
public class WeixinMusicTemplate extends WeixinTemplate {

    public WeixinMusicTemplate(Context context) {
        super(context);
    }

    @Override
    protected Bitmap render(Bitmap image) {
        return cropTo(image, 1, 1);
    }
}
