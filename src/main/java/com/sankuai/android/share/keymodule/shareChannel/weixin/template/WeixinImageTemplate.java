package com.sankuai.android.share.keymodule.shareChannel.weixin.template;

import android.content.Context;
import android.graphics.Bitmap;

/** Template 0: the card shows the image as it is. */
public class WeixinImageTemplate extends WeixinTemplate {

    public WeixinImageTemplate(Context context) {
        super(context);
    }

    @Override
    protected Bitmap render(Bitmap image) {
        return image;
    }
}
